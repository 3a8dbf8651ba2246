/*
 * Checks TKGame's static report methods, each of which takes one JSON string from Lua. Valid input
 * must pass and malformed JSON must throw JSONException. For reports passed with the required
 * flag, dropping any single field must throw too. Some wrongly typed values must also throw. Last,
 * a saved string must read back through the application context, and an unset key must read back
 * empty.
 */
package com.telderia.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The analytics reports and saved data that Lua calls on TKGame. */
@RunWith(RobolectricTestRunner.class)
public class TKGameTest {

    /**
     * Lets one helper take any TKGame report method as a method reference, with its JSONException
     * passed through.
     */
    private interface Report {
        void send(String json) throws JSONException;
    }

    /** A report takes its valid JSON and throws when that JSON is malformed or loses any field. */
    private static void checksItsFields(Report report, String valid, boolean fieldsRequired) throws JSONException {
        report.send(valid);
        assertThrows(JSONException.class, () -> report.send("not json"));
        JSONObject fields = new JSONObject(valid);
        // With fieldsRequired false the loop runs zero times, so only the valid and malformed
        // cases are checked for that report.
        for (java.util.Iterator<String> it = fields.keys(); fieldsRequired && it.hasNext(); ) {
            // Each pass removes one key from a fresh copy, so every send lacks exactly one field.
            JSONObject missing = new JSONObject(valid);
            missing.remove(it.next());
            assertThrows(JSONException.class, () -> report.send(missing.toString()));
        }
    }

    @Test
    public void eachReportThrowsOnMalformedJsonOrAMissingField() throws JSONException {
        // map is a string that itself holds a JSON object. A map string holding an array throws
        // instead.
        checksItsFields(TKGame::onEvent, "{\"event\":\"start\",\"map\":\"{\\\"k\\\":\\\"v\\\"}\"}", false);
        assertThrows(JSONException.class, () -> TKGame.onEvent("{\"event\":\"start\",\"map\":\"[1]\"}"));
        checksItsFields(TKGame::setAccount, "{\"account\":\"a1\"}", true);
        checksItsFields(TKGame::setLevel, "{\"level\":3}", false);
        checksItsFields(TKGame::setAccountName, "{\"name\":\"bob\"}", false);
        checksItsFields(TKGame::onReward, "{\"amount\":5,\"origin\":\"quest\"}", true);
        checksItsFields(TKGame::onPurchase, "{\"item\":\"gem\",\"count\":2,\"price\":1.5}", true);
        checksItsFields(TKGame::onUse, "{\"item\":\"gem\",\"count\":2}", true);
        checksItsFields(TKGame::onBegin, "{\"stage\":\"1-1\"}", true);
        checksItsFields(TKGame::onCompleted, "{\"stage\":\"1-1\"}", true);
        checksItsFields(TKGame::onFailed, "{\"stage\":\"1-1\",\"failInfo\":\"boss\"}", true);
        String charge = "{\"orderId\":\"o1\",\"iapId\":\"gem60\",\"currencyAmount\":\"6\",\"currencyType\":\"CNY\","
                + "\"virtualCurrencyAmount\":\"60\",\"paymentType\":\"quick\"}";
        checksItsFields(TKGame::onChargeRequest, charge, true);
        // currencyAmount is parsed as a number, so a non-numeric value throws
        // NumberFormatException rather than JSONException.
        assertThrows(NumberFormatException.class, () -> TKGame.onChargeRequest(charge.replace("\"6\"", "\"six\"")));
        checksItsFields(TKGame::onChargeSuccess, "{\"orderId\":\"o1\"}", true);
        // count must be an integer, so the string "two" throws.
        assertThrows(JSONException.class, () -> TKGame.onPurchase("{\"item\":\"gem\",\"count\":\"two\",\"price\":1}"));
    }

    @Test
    public void savedDataReadsBackAndAnUnsetKeyReadsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        TKGame.setSaveDataString(context, TKGame.serverID, "3");
        assertEquals("3", TKGame.getSaveDataString(context, TKGame.serverID));
        // firstGame is never set here, so it reads back empty.
        assertEquals("", TKGame.getSaveDataString(context, TKGame.firstGame));
    }
}
