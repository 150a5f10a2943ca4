/*
 * Builds a ColorStateList from a selector XML resource. createFromXml advances the parser to the
 * first start tag, and createFromXmlInner checks that the tag is a selector. inflate then reads
 * each direct item child into a color and a state set. Each item's color is scaled by its alpha
 * attribute, and the collected pairs are copied into exact-size arrays for the result.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only static helpers; callers reach it through createFromXml.
 */
final class AppCompatColorStateListInflater
{
	/**
	 * Without a theme the attributes are read straight from resources, so theme attribute
	 * references are not resolved; with one, no default style attribute or resource is applied.
	 */
	private static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs)
	{
		if(theme == null)
		{
			return res.obtainAttributes(set, attrs);
		}
		return theme.obtainStyledAttributes(set, attrs, 0, 0);
	}

	private static ColorStateList createFromXmlInner(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException
	{
		String name = parser.getName();
		// The root element must be a selector; any other tag fails, and the message includes the
		// parser position.
		if(name.equals("selector") == false)
		{
			throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
		} 
		return inflate(res, parser, attrs, theme);
	}

	/**
	 * Expects a parser placed before the root element; the AttributeSet wraps the same parser, so
	 * it always reflects the current tag.
	 */
	public static ColorStateList createFromXml(Resources res, XmlPullParser parser, Resources.Theme theme) throws IOException, XmlPullParserException
	{
		AttributeSet asAttributeSet = Xml.asAttributeSet(parser);
		// skip ahead to the first start tag or the end of the document
		do
		{
			int type = parser.next();
			// Any other event is skipped, and reaching the document end first is an error.
			if(type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT)
			{
				if(type != XmlPullParser.START_TAG)
				{
					throw new XmlPullParserException("No start tag found");
				}
				else
				{
					return createFromXmlInner(res, parser, asAttributeSet, theme);
				}
			}
		} while(true);
	}

	private static ColorStateList inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException
	{
		// Items are direct children of the selector, one level deeper than the parser's depth at
		// the selector's start tag.
		int innerDepth = parser.getDepth() + 1;
		// Initial room for 20 items; each append result is assigned back, so later items go into
		// whatever array append returns.
		int[][] stateSets = new int[20][];
		int[] colors = new int[stateSets.length];
		int count = 0;
		do
		{
			int type = parser.next();
			if(type == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			int depth = parser.getDepth();
			// An end tag shallower than the items means the selector has closed.
			if(depth < innerDepth && type == XmlPullParser.END_TAG)
			{
				break;
			}
			// Start tags nested deeper than an item, and non-item tags at item depth, are skipped
			// without reading.
			if(type == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item"))
			{
				TypedArray array = obtainAttributes(res, theme, attrs, R.styleable.ColorStateListItem);
				// With no color attribute the item falls back to magenta.
				int color = array.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
				float alphaMod = 1.0f;
				// android:alpha takes precedence; the app-namespace alpha is read only when
				// android:alpha is absent, and 1.0 is kept when neither is set.
				if(array.hasValue(R.styleable.ColorStateListItem_android_alpha))
				{
					alphaMod = array.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
				}
				else if(array.hasValue(R.styleable.ColorStateListItem_alpha))
				{
					alphaMod = array.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
				}
				// Recycled once the values are read, because the TypedArray is not used again.
				array.recycle();
				int stateCount = 0;
				int attributeCount = attrs.getAttributeCount();
				// Sized to every attribute as an upper bound, since color and alpha attributes are
				// left out and only stateCount entries are filled.
				int[] stateSet = new int[attributeCount];
				int index = 0;
				while(index < attributeCount)
				{
					int attributeNameResource = attrs.getAttributeNameResource(index);
					// color and alpha attributes are not part of the state set
					if(attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha
							&& attributeNameResource != android.support.v7.appcompat.R.attr.alpha)
					{
						int nextCount = stateCount + 1;
						// A state given as false is stored as the negated attribute id, so
						// state_pressed="false" matches only when not pressed.
						if(!attrs.getAttributeBooleanValue(index, false))
						{
							attributeNameResource = -attributeNameResource;
						} 
						stateSet[stateCount] = attributeNameResource;
						stateCount = nextCount;
					}
					index++;
				}
				// Cuts the array down to the filled entries; an item with only color and alpha
				// gets an empty set, which matches any state.
				int[] trimmedStateSet = StateSet.trimStateSet(stateSet, stateCount);
				int alphaColor = modulateColorAlpha(color, alphaMod);
				colors = GrowingArrayUtils.append(colors, count, alphaColor);
				stateSets = GrowingArrayUtils.append(stateSets, count, trimmedStateSet);
				count++;
			} 
		} while(true);

		// Copies out just the count filled entries; a selector with no items yields empty arrays.
		int[] finalColors = new int[count];
		int[][] finalStateSets = new int[count][];
		System.arraycopy(colors, 0, finalColors, 0, count);
		System.arraycopy(stateSets, 0, finalStateSets, 0, count);
		return new ColorStateList(finalStateSets, finalColors);
	}

	private static int modulateColorAlpha(int color, float alpha)
	{
		// The existing alpha is scaled and rounded: alpha 200 with a modifier of 0.5 becomes
		// round(100.0) = 100, with the RGB parts kept.
		return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * alpha));
	}
}
