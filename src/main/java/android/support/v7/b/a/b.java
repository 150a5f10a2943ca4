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

public final class b
{
	/**
	 * One reusable TypedValue per thread, so lookups do not allocate.
	 */
	private static final ThreadLocal a = new ThreadLocal();
	/**
	 * Keyed weakly by Context, so a cache entry goes away once its context is collected.
	 */
	private static final WeakHashMap b = new WeakHashMap(0);
	/**
	 * Guards every read and write of the cache map.
	 */
	private static final Object c = new Object();
	private static void a(Context context, int i, ColorStateList colorStateList)
	{
		Object obj = c; 
		synchronized(obj)
		{
			SparseArray sparseArray = (SparseArray)b.get(context);
			if(sparseArray == null)
			{
				sparseArray = new SparseArray();
				b.put(context, sparseArray);
			} 
			sparseArray.append(i, new c(colorStateList, context.getResources().getConfiguration()));
		}
	}

	private static ColorStateList d(Context context, int i)
	{
		Object obj = c; 
		synchronized(obj)
		{
			SparseArray sparseArray = (SparseArray)b.get(context);
			if(sparseArray != null && sparseArray.size() > 0)
			{
				c entry = (c)sparseArray.get(i);
				if(entry != null)
				{
					// A cached list is reused only while the current configuration equals the one
					// stored with it; a stale entry is removed and the list is rebuilt.
					if(entry.b.equals(context.getResources().getConfiguration()))
					{
						return entry.a;
					} 
					sparseArray.remove(i);
				} 
			}
		}

		return null;
	}

	// true when the resource is a plain color value rather than a color state list
	private static boolean e(Context context, int i)
	{
		Resources resources = context.getResources();
		TypedValue value = a();
		resources.getValue(i, value, true);
		// Types 28 to 31 are the color int types.
		return value.type >= 28 && value.type <= 31;
	}

	public static Drawable b(Context context, int i)
	{
		return AppCompatDrawableManager.get().getDrawable(context, i);
	}

	private static TypedValue a()
	{
		TypedValue typedValue = (TypedValue)a.get();
		if(typedValue == null)
		{
			typedValue = new TypedValue();
			a.set(typedValue);
		} 
		return typedValue;
	}

	private static ColorStateList c(Context context, int i)
	{
		if(e(context, i))
		{
			return null;
		} 
		Resources resources = context.getResources();
		XmlResourceParser xml = resources.getXml(i);
		try
		{
			return a_2.a(resources, xml, context.getTheme());
		}
		catch(Exception e)
		{
			// A parse failure returns null so the caller falls back to the framework lookup.
			Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
		} 
		finally
		{
			xml.close();
		}
		return null;
	}

	public static ColorStateList a(Context context, int i)
	{
		// From API 23 the framework resolves themed color state lists itself.
		if(Build.VERSION.SDK_INT >= 23)
		{
			return context.getColorStateList(i);
		} 
		ColorStateList colorStateList = d(context, i);
		if(colorStateList == null)
		{
			colorStateList = c(context, i);
			if(colorStateList != null)
			{
				a(context, i, colorStateList);
			} 
			else
			{
				// The framework result is not cached, only lists inflated here.
				return android.support.v4.content.ContextCompat.getColorStateList(context, i);
			} 
		} 
		return colorStateList;
	}
}
