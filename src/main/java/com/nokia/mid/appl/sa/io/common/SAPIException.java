/*
 * Exception that composes one message string from either a status code with detail text from a
 * server or sensor reply, or a label with raw bytes, and returns it through getMessage. The
 * constructor compares the code against the public static string fields; the SAPI_ and Sensor_
 * groups both hold "OK". The integer constants are category values meant for getErrorText.
 */
package com.nokia.mid.appl.sa.io.common;

/**
 * This class indicate an error in the protocol. This could be incorrect
 * content, something wrong/unknown in the communication or codes
 * returned from the OMA SA server.
 *
 */
public class SAPIException extends Exception {
    
    /**
     * These fields are not final, so assigning one at run time changes what the constructor's
     * comparisons match.
     */
    static public String SAPI_OK                 = "OK";
    static public String SAPI_Fail               = "Fail";
    static public String SAPI_NoneFound          = "NoneFound";
    static public String SAPI_RegistrationNotFound = "RegistrationNotFound";
    static public String SAPI_Active             = "Active";
    static public String SAPI_Available          = "Available";
    static public String SAPI_Suspended          = "Suspended";
    static public String SAPI_Deregistered       = "Deregistered";
    
    static public String Sensor_OK                             = "OK";
    static public String Sensor_InvalidSearchCriterion         = "InvalidSearchCriterion";
    static public String Sensor_NotificationAlreadyRegistered  = "NotificationAlreadyRegistered";
    static public String Sensor_SensorUnavailable              = "SensorUnavailable";
    static public String Sensor_IncorrectSensorID              = "IncorrectSensorID";
    static public String Sensor_IncorrectRequestID             = "IncorrectRequestID";
    static public String Sensor_IncorrectSubscriptionID        = "IncorrectSubscriptionID";
    static public String Sensor_InvalidCondition               = "InvalidCondition";
    
    /**
     * Set only by a constructor; no super(...) call is made, so the text held by Exception itself
     * stays null.
     */
    public String message = null;
    
    /**
     * This ran when the OMA SA server return an error code
     *    Unknown error message from server
     *    InvalidSearch criterion
     */
    public SAPIException(String code, String m ) {
        // A null code throws NullPointerException here, while a null m is concatenated as "null".
        // Only three Sensor_ codes get a dedicated text; every other code, any SAPI_ value
        // included, falls to the last branch.
        if (code.equals(Sensor_InvalidSearchCriterion)) {
            message = code+"; "+m+":  " +
                    "This message indicates that the channel search criterion is invalid "+
                    "and does not fall within the specified range of search criterion strings." +
                    " Used in FindSensorsmessage.";              
        } else if (code.equals(Sensor_NotificationAlreadyRegistered)) {            
            message = code+"; "+m+": " +
                    "This message indicates that the notification has already been registered from the same user " +
                    "on the same channel. Used in RegisterForDataNotification and " +
                    "RegisterForConditionalNotification messages.";            
        } else if (code.equals(Sensor_SensorUnavailable)) {
            message = code+"; "+m+": " +
                    "Sensor not available. Used in RegisterForDataNotification and " +
                    "RegisterForConditionalNotification messages.";            
        } else {
            // For example, code "IncorrectSensorID" and m "x" give "IncorrectSensorID; x: Unknown
            // error message from server or sensor.".
            message = code+"; "+m+": Unknown error message from server or sensor.";
        }
        
    }
    
    public SAPIException(String m, byte bytes[] ) {
        // The bytes are decoded with the platform default charset; label "Bad" with the bytes of
        // "abc" gives "Bad: " then a newline and "abc".
        message = m+": \n"+new String(bytes);
    }
    
    /**
     * Overrides Throwable.getMessage so callers see the composed text rather than the superclass's
     * null.
     */
    public String getMessage() {
        return message;
    }
    
    static public String getErrorText(int errCode)
    {
        
        return null;
    }
    
    /*
     * values for errCode param in above function.
     */
    public final static int ERR_SENSOR_CHANNEL_TYPE = 1;
    public final static int ERR_SENSOR_CONNECTION = 2;
    public final static int ERR_SENSOR_COMMUNICATION = 3;
    public final static int ERR_INTERNAL_DATA_CREATION = 4;
    
}
