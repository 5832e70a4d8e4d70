/*
 * Holds the method names, status strings and connection URI of a sensor service API. It also
 * performs one blocking request and reply exchange with that service's server over a
 * LocalMessageProtocolConnection. doSAPIRequest sends an already encoded request and returns
 * exactly the bytes received.
 */
package com.nokia.utils;

import com.nokia.mid.s40.io.LocalMessageProtocolConnection;

import java.io.IOException;

public class S40SAPICodec {
	/**
	 * Public and not final, so this URI can be reassigned at run time.
	 */
	public static String URI_SENSOR = "localmsg://nokia.sensor";

	public static final String METHOD_FINDSENSOR = "FindSensors";
	
	public static final String METHOD_Common                  	= "Common"; 
	
	public static final String METHOD_FindSenors  				= "FindSensors";
	public static final String METHOD_RegisterForDataNotification = "RegisterForDataNotification";
	public static final String METHOD_UnregisterNotifications   = "UnregisterNotifications";
	public static final String METHOD_SensorPropertiesSubscribe = "SensorPropertiesSubscribe";
	public static final String METHOD_SensorPropertiesNotification = "SensorPropertiesNotification";
	public static final String METHOD_SensorPropertiesUnsubscribe = "SensorPropertiesUnsubscribe";
	public static final String METHOD_RegisterForConditionalNotification = "RegisterForConditionalNotification";
	public static final String METHOD_ConditionalChannelNotification = "ConditionalChannelNotification";
	public static final String METHOD_UnregisterConditionalChannelNotification = "UnregisterConditionalChannelNotification";
	
	//METHOD Id's
	public static final int METHOD_UnregisterNotifications_ID   = 1003;
	//base status codes
	public static String STATUS_OK 							= "OK";
	public static String STATUS_InvalidSearchCriterion 		= "InvalidSearchCriterion";
	public static String STATUS_NotificationAlreadyRegistered = "NotificationAlreadyRegistered";
	public static String STATUS_SensorUnavailable 			= "SensorUnavailable";
	public static String STATUS_IncorrectSensorID 			= "IncorrectSensorID";
	public static String STATUS_IncorrectRequestID 			= "IncorrectRequestID";
	public static String STATUS_IncorrectSubscriptionID 	= "IncorrectSubscriptionID";
	public static String STATUS_InvalidCondition 			= "InvalidCondition";
	
	/**
	 * send SAPI message to SAPI server
	 * 
	 * @param lpc
	 * @param reqData
	 * @return		byte[] containing response
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws IOException
	 * @throws NullPointerException
	 */
    public static byte[] doSAPIRequest(LocalMessageProtocolConnection lpc, 
	        byte[] reqData
	    ) throws ArrayIndexOutOfBoundsException, IOException, NullPointerException {
	    // Each failure of send is rethrown as the same exception type with an explanatory text
	    // plus the original message. The original exception is not attached as a cause, so its
	    // stack trace is lost.
	    try {
	        lpc.send(reqData, 0, reqData.length);
	    } catch (ArrayIndexOutOfBoundsException e) {
	        throw new ArrayIndexOutOfBoundsException("The offset or length are negative or would result in an attempt"+
	                                                    " to move beyond the end of the supplied data buffer.\n" +
	                                                    "ErrLog: " + e.getMessage());
	    } catch (IOException e) {
	        throw new IOException("I/O error occurs, or the connection is closed.\n" + "ErrLog: " + e.getMessage());
	    } catch (NullPointerException e) {
	        throw new NullPointerException("Data is null.\n" + "ErrLog: " + e.getMessage());
	    }
        // The reply is received into a fixed 8192-byte buffer, and receive returns the number of
        // bytes written.
        byte[] data = new byte[8192];
        int dataSize=0;
        try{
            dataSize = lpc.receive(data);
        } catch (IOException e) {
            throw new IOException("I/O during sending data to SAPI Server.\n" + "ErrLog: " + e.getMessage());
        }
        // Copying only dataSize bytes gives the caller an array whose length equals the reply
        // length. A zero-length reply yields an empty array.
        byte[] shData = new byte[dataSize];
        for (int i = 0; i < dataSize; i++) { shData[i] = data[i];}
	    return shData;
	}
}
