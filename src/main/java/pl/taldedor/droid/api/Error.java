/*
 * Carries a result code and a message for API calls; code 0 means success, and the one-argument
 * constructor takes its message from errorsMessages at the same index as the code.
 */
package pl.taldedor.droid.api;

public class Error {

    public static int ERROR_OK = 0;
    public static int ERROR_UNKNOWN_HOST = 1;
    public static int ERROR_INVALID_JSON = 2;
    public static int ERROR_API_ERROR = 3;
    public static int ERROR_PROTOCOL = 4;
    public static int ERROR_UNKNOWN = 5;

    public static final String[] errorsMessages = {
            "OK",
            "Serwer nieosiągalny",
            "Niepoprawna odpowiedź",
            "Błąd API",
            "Brak połączenia",
            "Nieznany błąd"
    };

    public int code = ERROR_OK;
    public String message = "";

    public Error(){
        this.code    = ERROR_OK;
        this.message = "";
    }

    public Error(int code){
        this.code    = code;
        // The code must be 0 to 5; for example, code 3 picks the fourth entry, and any other value
        // throws ArrayIndexOutOfBoundsException.
        this.message = errorsMessages[code];
    }

    public Error(int code, String message){
        this.code    = code;
        this.message = message;
    }

}
