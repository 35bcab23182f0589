/*
 * Holds shared values for the server API: the base address and version, status and error codes,
 * request parameter names, and the date and image formats.
 */
package cr.duit.apps.JetBox.commons;

public class Constants {

    public static final String API_URL = "https://api.skyparcel.example";
    public static final String API_VERSION = "1.0";

    /**
     * FileLoader compares a response status with API_ERROR and maps any other status to
     * API_SUCCESS.
     */
    public static final int API_ERROR = 0;
    public static final int API_SUCCESS = 1;

    public static final int API_ERROR_SERVER_CONN = 1000; // error que se retorna si no se pudo
    // conectar con el server
    public static final int API_ERROR_NO_JSON_RESPONSE = -2;

    public static final int API_ERROR_INVOICE_COULD_NOT_BE_SENT = -3;

    public static final int API_ERROR_WRONG_CREDENTIALS = 105;

    public static final String ANDROID_RESOURCE_TYPE_STRING = "string";

    public static final String SERVER_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String API_PARAM_TOKEN = "token";
    public static final String API_PARAM_IMG = "imagen";

    public static final String BITMAP_RESOURCE_TYPE = "image/jpeg";

}
