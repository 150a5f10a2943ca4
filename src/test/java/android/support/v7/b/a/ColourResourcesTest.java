/*
 * Checks, under Robolectric with the app's real resources, that AppCompatResources returns colour
 * state lists and drawables for resource ids. It also checks that AppCompatColorStateListInflater
 * turns a selector's items into state sets and alpha-scaled colours, gives magenta to items with
 * no colour, and rejects a root tag other than selector. The parse helper hands a resource XML
 * parser straight to createFromXml, with or without a theme.
 */
package android.support.v7.b.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v7.appcompat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ColourResourcesTest {
    /**
     * These state sets are passed to getColorForState, which returns the default 0 only when no
     * item matches, so a non-zero result shows that an item matched.
     */
    private static final int[] NONE = {};
    private static final int[] ENABLED = {android.R.attr.state_enabled};
    private static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void colourStateListsAndDrawablesComeFromTheResources() {
        // The same call goes to the framework on API 23 and later, and through the cache and the
        // inflater below it, so both paths must give these colours.
        ColorStateList list = AppCompatResources.getColorStateList(context, R.color.abc_primary_text_material_dark);
        assertEquals(0x4DFFFFFF, list.getColorForState(NONE, 0));
        assertEquals(0xFFFFFFFF, list.getColorForState(ENABLED, 0));
        int deck = net.pelvania.dash_poker.lite.R.mipmap.deck;
        // The shadow records which resource id the drawable was created from, which shows the id
        // was passed through unchanged.
        assertEquals(deck, shadowOf(AppCompatResources.getDrawable(context, deck)).getCreatedFromResId());
    }

    @Test
    public void selectorItemsBecomeStateSetsAndScaledColours() throws Exception {
        // state_enabled="false" is stored negative: that item matches only without the state
        ColorStateList list = parse(R.color.abc_primary_text_material_dark, null);
        assertEquals(0x4DFFFFFF, list.getColorForState(NONE, 0));
        assertEquals(0xFFFFFFFF, list.getColorForState(ENABLED, 0));

        list = parse(R.color.abc_hint_foreground_material_dark, null);
        assertEquals(0xB3FFFFFF, list.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        assertEquals(0x80FFFFFF, list.getColorForState(ENABLED, 0));

        Resources.Theme theme = res.newTheme();
        theme.applyStyle(R.style.Theme_AppCompat, true);
        // With a theme, item attributes are read through obtainStyledAttributes, so theme
        // references in the list can resolve.
        list = parse(R.color.abc_tint_switch_track, theme);
        assertEquals(0x1AFFFFFF, list.getColorForState(NONE, 0));
        assertEquals(0x4D80CBC4, list.getColorForState(CHECKED, 0));
        assertEquals(0x4DFFFFFF, list.getColorForState(ENABLED, 0));

        // a drawable selector's items carry no android:color
        assertEquals(0xFFFF00FF, parse(R.drawable.abc_btn_check_material, null).getColorForState(NONE, 0));
    }

    @Test(expected = XmlPullParserException.class)
    public void onlyASelectorRootIsAColourStateList() throws Exception {
        // This resource is expected to throw because its root element is not a selector, so
        // createFromXmlInner refuses it before reading any item.
        parse(net.pelvania.dash_poker.lite.R.drawable.dealer_dot, null);
    }

    private ColorStateList parse(int id, Resources.Theme theme) throws Exception {
        return AppCompatColorStateListInflater.createFromXml(res, res.getXml(id), theme);
    }
}
