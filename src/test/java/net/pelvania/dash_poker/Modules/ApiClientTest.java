/*
 * Checks that ApiClient.buildQuery form-encodes keys and values and joins the pairs in map order,
 * and that an empty map gives an empty query.
 */
package net.pelvania.dash_poker.Modules;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void buildQueryEncodesAndJoinsPairs() {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("user name", "a&b=c");
        form.put("city", "Zürich €");
        // A space becomes '+', the reserved characters '&' and '=' are percent-encoded, and
        // non-ASCII characters become their UTF-8 bytes. LinkedHashMap fixes the order of the
        // pairs.
        assertEquals("user+name=a%26b%3Dc&city=Z%C3%BCrich+%E2%82%AC", ApiClient.buildQuery(form));
        assertEquals("", ApiClient.buildQuery(new LinkedHashMap<>()));
    }
}
