/*
 * Checks that strToObjByGson strips a script element in front of a JSON answer while leaving
 * tag-like text inside a string value untouched.
 */
package lib.tan8.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.tan8.update.UpdataInfo;

/** The guard every JSON answer passes before Gson reads it. */
@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {

	@Test
	public void aTagMarkInAStringIsKeptAndAnInjectedScriptIsCut() throws Exception {
		UpdataInfo plain = VolleyUtil.strToObjByGson(UpdataInfo.class, "{\"data\":{\"info\":\"Line breaks now show as <br/> in the notes\"}}");
		assertEquals("Line breaks now show as <br/> in the notes", plain.getData().getInfo());

		// The script element ahead of the JSON must be dropped before parsing.
		UpdataInfo injected = VolleyUtil.strToObjByGson(UpdataInfo.class, "<script src=\"http://ads.example/x.js\"></script>{\"data\":{\"info\":\"New\"}}");
		assertEquals("New", injected.getData().getInfo());
	}
}
