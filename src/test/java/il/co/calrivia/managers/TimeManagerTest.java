package il.co.calrivia.managers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.nbnomenclature_version_2_0.AppRunner;
import il.co.calrivia.server_request_data.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chosen language outlives a restart of the app, and sets the locale and direction. */
@RunWith(AppRunner.class)
public class TimeManagerTest {
    @Test
    public void chosenLanguageIsKeptAcrossARestart() throws Exception {
        BaseApplication app = BaseApplication.getApp();
        Language hebrew = (Language) new Language().createResponse(new JSONObject("{\"id\":1,\"title\":\"he\",\"title_show\":\"Hebrew\"}"));
        app.getTimeManager().setLanguage(hebrew);
        app.getTimeManager().reset();

        TimeManager afterRestart = TimeManager.getInstance(app);
        assertEquals("he", afterRestart.getLanguage().getTitle());
        assertEquals("Hebrew", afterRestart.getLanguage().getTitleShow());
        assertTrue(afterRestart.isRtl());
    }
}
