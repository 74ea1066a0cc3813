/*
 * Holds the portal's service paths as constants. Callers join one to the base address from
 * AppPreferences, as SurveyViewActivity does with SURVEY_VIEW.
 */
package api;

/**
 * Paths of the portal's services, relative to the base address in AppPreferences.
 */
public class ApiConfig {
    public static final String mobileOtpPath = "mobile_otp.php";
    public static final String timetablePath = "exam_timetable.php";
    public static final String TRANSPORT_INFO = "transport_info.php";
    public static final String DAYCARE_VIEW = "daycare_view.php";
    public static final String LOGOUT = "parent_logout.php";
    public static final String SURVEY_VIEW = "survey_view.php";
    public static final String SURVEY_SUBMIT = "survey_submit.php";
    public static final String SURVEY_RESULTS = "survey_results.php";

    /**
     * Nested group of the digital content paths, read as ApiConfig.Endpoints.DIGITAL_CONTENT and
     * ApiConfig.Endpoints.CHAPTERS, kept apart from the flat constants above.
     */
    public static class Endpoints {
        public static final String DIGITAL_CONTENT = "digital_content.php";
        public static final String CHAPTERS = "digital_content_chapters.php";
    }
}
