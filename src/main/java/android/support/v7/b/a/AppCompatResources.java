/*
 * Resolves color state lists for a context, plus a getDrawable that only forwards to
 * AppCompatDrawableManager. On API 23 and above, getColorStateList defers to the platform. Below
 * that it checks a per-context cache, inflates the XML resource with
 * AppCompatColorStateListInflater on a miss, and caches the result together with the configuration
 * it was built under. If inflation gives null, it falls back to ContextCompat. All cache reads and
 * writes synchronize on colorStateCacheLock.
 */
package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources
{
	private static final ThreadLocal<TypedValue> typedValue = new ThreadLocal<>();
	/**
	 * Weak keys let a context's cached lists go once nothing else holds that context.
	 */
	private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateCaches = new WeakHashMap<>(0);
	private static final Object colorStateCacheLock = new Object();
	private static void addColorStateListToCache(Context context, int resId, ColorStateList colorStateList)
	{
		synchronized(colorStateCacheLock)
		{
			SparseArray<ColorStateListCacheEntry> sparseArray = colorStateCaches.get(context);
			if(sparseArray == null)
			{
				sparseArray = new SparseArray<>();
				colorStateCaches.put(context, sparseArray);
			} 
			sparseArray.append(resId, new ColorStateListCacheEntry(colorStateList, context.getResources().getConfiguration()));
		}
	}

	private static ColorStateList getCachedColorStateList(Context context, int resId)
	{
		synchronized(colorStateCacheLock)
		{
			SparseArray<ColorStateListCacheEntry> sparseArray = colorStateCaches.get(context);
			if(sparseArray != null && sparseArray.size() > 0)
			{
				ColorStateListCacheEntry entry = sparseArray.get(resId);
				if(entry != null)
				{
					// A changed configuration, for example after rotation, makes the entry stale;
					// it is removed and null is returned so the caller inflates afresh.
					if(entry.configuration.equals(context.getResources().getConfiguration()))
					{
						return entry.value;
					} 
					sparseArray.remove(resId);
				} 
			}
		}

		return null;
	}

	// true when the resource is a plain color value rather than a color state list
	private static boolean isColorInt(Context context, int resId)
	{
		Resources resources = context.getResources();
		TypedValue value = getTypedValue();
		// Passing true follows resource references to the final value before its type is checked.
		resources.getValue(resId, value, true);
		return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
	}

	public static Drawable getDrawable(Context context, int resId)
	{
		return AppCompatDrawableManager.get().getDrawable(context, resId);
	}

	/**
	 * A per-thread instance is reused without locking, so each call on the same thread overwrites
	 * the value the previous call returned.
	 */
	private static TypedValue getTypedValue()
	{
		TypedValue value = typedValue.get();
		if(value == null)
		{
			value = new TypedValue();
			typedValue.set(value);
		} 
		return value;
	}

	private static ColorStateList inflateColorStateList(Context context, int resId)
	{
		// A plain color is not an XML file, so getXml would fail; returning null sends the caller
		// to ContextCompat instead.
		if(isColorInt(context, resId))
		{
			return null;
		} 
		Resources resources = context.getResources();
		XmlResourceParser xml = resources.getXml(resId);
		try
		{
			return AppCompatColorStateListInflater.createFromXml(resources, xml, context.getTheme());
		}
		catch(Exception e)
		{
			Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
		} 
		finally
		{
			// The parser is closed whether inflation succeeds or throws.
			xml.close();
		}
		return null;
	}

	public static ColorStateList getColorStateList(Context context, int resId)
	{
		if(Build.VERSION.SDK_INT >= 23)
		{
			return context.getColorStateList(resId);
		} 
		ColorStateList colorStateList = getCachedColorStateList(context, resId);
		if(colorStateList == null)
		{
			colorStateList = inflateColorStateList(context, resId);
			if(colorStateList != null)
			{
				addColorStateListToCache(context, resId, colorStateList);
			} 
			else
			{
				// Null results are never cached, so plain colors and failed inflations repeat this
				// lookup on every call.
				return android.support.v4.content.ContextCompat.getColorStateList(context, resId);
			} 
		} 
		return colorStateList;
	}
}
