/*
 * Accelerometer client that talks to a platform sensor service over one shared local message
 * connection and a shared memory block. createSensorInfo opens the connection, checks the protocol
 * version, asks for an acceleration sensor located in the phone and builds the cached sensor
 * description, with its channels and ranges, from the reply. registerSAPI then uses that
 * description's uid and minimum interval to register for data notifications and opens the shared
 * memory the reply names. readValues decodes the newest 16-byte sample from that memory into the
 * caller's data objects, and closeSAPI unregisters with the stored registration id. Failures are
 * logged and recorded as deduplicated error codes in one static list.
 */
package com.nokia.phone.ri.sensor;

import com.nokia.mid.appl.sa.io.common.SAPIException;
import com.nokia.mid.appl.sa.tool.Log;
import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.SharedLocalProtocolMemory;
import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.MeasurementRange;
import com.nokia.sensor.interfaces.SensorInfo;
import com.nokia.sensor.interfaces.Unit;
import com.nokia.utils.CommonMessagesS40Codec;
import com.nokia.utils.S40SAPICodec;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;

/**
 * Minimal sensor client for the accelerometer.
 *
 * It can handle the only one sensor from the module and
 * forwards the data value to sensor framework.
 */
public class Accelerometer extends AbstractSensor {

    /**
     * Transaction ids sent in the FindSensors and RegisterForDataNotification requests; the id in
     * each reply is read only to advance the decoder.
     */
    public static final int TRANSID_FINDSENSOR = 101;
    public static final int TRANSID_SET_DATANOTIFICATION = 102;

    /**
     * Filter values sent in the FindSensors request; together with the location and model below
     * they select the sensor to describe.
     */
    public static final String QUANTITIY_ACCELERATION = "acceleration";

    public static final String LOCATION_PHONE = "phone";
    public static final String MODEL_LINEARACCELEROMETERA = "LinearAccelerometerA";

    /**
     * Channel descriptions decoded from the FindSensors reply and passed to SensorInfoImpl.
     */
    private static ChannelInfo[] channel_info = null;
    /**
     * Result of the first successful createSensorInfo; once set, later calls return it without
     * sending any request.
     */
    private static SensorInfoImpl sensorInfoInstance = null;

    /**
     * One connection shared by all instances and static methods; createSensorInfo opens it, so it
     * must run before verifyVersion, registerSAPI or closeSAPI use it.
     */
    public static LocalMessageProtocolConnection LMPC = null;

    /**
     * Static, so codes from every instance and from the static setup collect in one list; addError
     * keeps each code once.
     */
    private static int[] errors = new int[0];

    /**
     * Prepares the data pool only when the inherited POOL_SIZE is positive.
     */
    public Accelerometer() throws SAPIException {
	if ( POOL_SIZE > 0 ) {
	    initDataPool();
	}
    }

    /**
     * Returns null on any failure after recording a code: 2 for a rejected protocol version, 4 for
     * a request that can't be encoded, 3 for transport or decoding problems.
     */
    public static SensorInfo createSensorInfo() {
	int sensor_count;
	SensorInfoImpl sensInfo = null;
	channel_info = null;

	Hashtable tblSensorInfo = new Hashtable();

	// A cached description ends the call here, so later calls neither reopen the connection nor
	// repeat the handshake.
	if ( sensorInfoInstance != null ) {
	    return sensorInfoInstance;
	}

	// Opens the connection only if no earlier call did; a failed open leaves it null, so the next
	// call tries again.
	if( LMPC  == null ) {
	    try {
		LMPC = (LocalMessageProtocolConnection) Connector.open( S40SAPICodec.URI_SENSOR ); 
	    }
	    catch( IOException e ) {
		Log.note("Internal: IOE: Accelerometer:createSensorInfo:DataEncoder in METHOD_FINDSENSOR request.");
		Log.note("Internal: IOE: Accelerometer:createSensorInfo:Connector in open LocalMessageProtocolConnection. Err:"+e.getMessage());
		return null;
	    }
	}

	// The version handshake must succeed before FindSensors is sent; a missing or Error reply
	// stops setup with code 2.
	boolean isOk = Accelerometer.verifyVersion();
	if ( !isOk ) {
	    Log.note("Internal: Accelerometer:createSensorInfo in wrong version of requested SAPI." );
	    addError( 2 );
	    return null;
	}

	DataEncoder writer = null;

	try {
	    writer = new DataEncoder( "Conv-BEB" );

	    // The request is one event holding the method name, transaction id and four filter
	    // strings; the reply is decoded below in a fixed order, so encoder, decoder and service
	    // must agree on field order and type codes.
	    writer.putStart( 14, "event" );
		writer.put( 13, "name", "FindSensors" );
		writer.put( 5, "trans_id", (long) TRANSID_FINDSENSOR );

		writer.put( 11, "quantity", Accelerometer.QUANTITIY_ACCELERATION );
		writer.put( 11, "context_type", "user" );
		writer.put( 11, "location", Accelerometer.LOCATION_PHONE );
		writer.put( 11, "model",  Accelerometer.MODEL_LINEARACCELEROMETERA );
		writer.putEnd( 14, "event" );
	}
	catch( IOException ioe ) {
	    Log.note("Internal: IOE: Accelerometer:createSensorInfo:DataEncoder in METHOD_FINDSENSOR request." );
	    addError( 4 );
	    return null;
	}
	byte[] dataResp;
	try {
	    // Sends the request and waits for the reply on the shared connection; a null reply means
	    // there is no usable answer.
	    dataResp = S40SAPICodec.doSAPIRequest( LMPC, writer.getData() );
	    if ( dataResp == null ) {
		Log.note("Internal: IAE: Accelerometer:createSensorInfo:DataEncoder could not create request data for FindSensors" );
		addError( 3 );
		return null;
	    }

	    try {
		String value = null;
		DataDecoder reader = new DataDecoder( "Conv-BEB", dataResp, 0, dataResp.length );
		reader.getStart( 14 );

		value = reader.getString( 13 );
		// The reply must echo the method name, compared without regard to case.
		if ( !value.equalsIgnoreCase( "FindSensors" ) ) {
		    Log.note( "Internal: Wrong Resp Value: Accelerometer:createSensorInfo:DataDecode in verify requested method. Request FindSensors response from "+ value );
		    addError( 3 );
		    return null;
		}

		reader.getInteger( 5 );
		value = reader.getString( 10 );
		// A non-OK status records code 3, but decoding still goes on.
		if( !value.equals( S40SAPICodec.STATUS_OK ) ) {
		    Log.note( "Internal: IOE: Accelerometer:createSensorInfo:DataEncoder in METHOD_FINDSENSOR response value ["+ value+"]." );
		    addError( 3 );
		}
		// The sensor count is read, yet only the first sensor entry of the list is decoded.
		sensor_count = (int)reader.getInteger( 5 );
		reader.getStart( 16 );

		reader.getStart( 14 );

		// Properties are stored in the exact order the reply carries them; swapping any two reads
		// would put values under the wrong keys.
		tblSensorInfo.put( "com.nokia.permission", new Integer( 1 ) );
		tblSensorInfo.put( "com.nokia.className", "com.nokia.phone.ri.sensor.Accelerometer" );
		tblSensorInfo.put( "sensor_uid", new Integer( (int)reader.getInteger( 5 ) ) );
		tblSensorInfo.put( "context_type", reader.getString( 11 ) );
		tblSensorInfo.put( "quantity", reader.getString( 11 ) );
		tblSensorInfo.put( "model", reader.getString( 11 ) );
		tblSensorInfo.put( "connection_type", new Integer( (int)reader.getInteger( 5 ) )  );
		tblSensorInfo.put( "description", reader.getString( 11 ) );
		tblSensorInfo.put( "location", reader.getString( 11 ) );
		tblSensorInfo.put( "vendor", reader.getString( 11 )  );
		tblSensorInfo.put( "version", reader.getString( 11 )  );
		tblSensorInfo.put( "maxSamplingRate", new Float( reader.getFloat( 8 ) ) );
		tblSensorInfo.put( "min_interval", new Integer( (int)reader.getInteger( 7 ) ) );
		tblSensorInfo.put( "access_type", reader.getString( 11 ) );
		tblSensorInfo.put( "availability", new Boolean( reader.getBoolean() ) );

		tblSensorInfo.put( "channel_count", new Integer( (int)reader.getInteger( 5 ) ) );

		reader.getStart( 16 );
				    // The channel array is sized from the channel_count just decoded, so a count
				    // of zero gives a sensor with no channels.
				    channel_info  = new ChannelInfoImpl[ ((Integer)tblSensorInfo.get( "channel_count" )).intValue()];


		for ( int cnt_chan = 0; cnt_chan < channel_info.length; cnt_chan++ ) {
		    reader.getStart( 14 );

		    String channel_name = reader.getString( 11 );
		    float accuracy = (float)reader.getFloat( 8 );
		    // The channel's own data type is read and dropped on the next line; every channel is
		    // described as type 1, which readValues fills with double values.
		    int data_type = 1; 
		    reader.getInteger( 5 );
		    int scale = (int)reader.getInteger( 4 );
		    String unit = reader.getString( 11 );
		    int range_count = (int)reader.getInteger( 5 );

		    reader.getStart( 16 );
			// Each channel holds range_count ranges, each giving smallest value, largest value and
			// resolution in that order.
			MeasurementRange[] measurement_range = new MeasurementRange[ range_count ];
			for ( int cnt_measure = 0; cnt_measure < measurement_range.length; cnt_measure++ ) {			
			    
			    reader.getStart( 14 );

			    double smallest_value = reader.getFloat( 9 );
			    double largest_value = reader.getFloat( 9 );
			    double resolution = reader.getFloat( 9 );
			    
			    reader.getEnd( 14 );
			    measurement_range[ cnt_measure ] = new MeasurementRange( smallest_value, largest_value, resolution );	
			}
		    reader.getEnd( 16 );

		    reader.getEnd( 14 );

		    channel_info[ cnt_chan ] = new ChannelInfoImpl( channel_name, scale, Unit.getUnit( unit ), accuracy, data_type, measurement_range );
		}
			
		reader.getEnd( 16 );


		try {
		    // SensorInfoImpl gets the full property table plus typed copies of the keys it needs;
		    // bad or missing values raise IllegalArgumentException or NullPointerException and end
		    // setup with code 3.
		    sensInfo = new SensorInfoImpl(tblSensorInfo,
						  (String)tblSensorInfo.get( "quantity" ),
						  (String)tblSensorInfo.get( "context_type" ),
						  (Integer)tblSensorInfo.get( "connection_type" ),
						  (String)tblSensorInfo.get( "model" ),
						  channel_info,
						  (String)tblSensorInfo.get( "description" )
						  );
		}
		catch(IllegalArgumentException e ) {
		    Log.note("Internal: IAE: Accelerometer:createSensorInfo:SensorInfoImpl() in Constuctor. Err:"+e.getMessage() );
		    addError( 3 );
		    return null;
		}
		catch( NullPointerException e ) {
		    Log.note("Internal: NPE: Accelerometer:createSensorInfo:SensorInfoImpl() in Constuctor. Err:"+e.getMessage() );
		    addError( 3 );
		    return null;
		}
		reader.getEnd( 14 );

	    }
	    catch( IllegalArgumentException e ) {
		Log.note("Internal: IAE: Accelerometer:createSensorInfo:DataDecoder creating request. Err:"+e.getMessage() );
		addError( 3 );
		return null;
	    }
	}
	catch( ArrayIndexOutOfBoundsException e ) {
	    // Decoder overruns, I/O failures and nulls anywhere in the exchange all end setup with
	    // code 3.
	    Log.note("Internal: OOB: Accelerometer:createSensorInfo:DataEncoder could not create request data for FindSensors . Err:"+e.getMessage() );
	    addError( 3 );
	    return null;
	}
	catch( IOException e ) {
	    Log.note("Internal: IOE: Accelerometer:createSensorInfo:DataEncoder could not create request data for FindSensors . Err:"+e.getMessage() );
	    addError( 3 );
	    return null;
	}
	catch( NullPointerException e ) {
	    Log.note("Internal: NPE: Accelerometer:createSensorInfo:DataEncoder could not create request data for FindSensors . Err:"+e.getMessage() );
	    addError( 3 );
	    return null;

	}
	// The description is published to the base class and cached only after the whole reply has
	// decoded.
	AbstractSensor.sensorInfo = sensInfo;
	sensorInfoInstance = sensInfo;
	return sensInfo;
    }

    byte[] getCommand() {
	return null;
    }

    /**
     * State for readValues: latestSize is compared with the shared memory size to set lostData,
     * and the raw bytes and decoded fields of the latest sample stay here after each call.
     */
    private int latestSize = 0;
    private boolean lostData = false;
    byte[] arrLastData = new byte[ 16 ];
    int timestamp;
    float axis_x;
    float axis_y;
    float axis_z;

    /**
     * Decodes only the newest 16-byte record in shared memory and appends its axis values to the
     * matching channels.
     */
    void readValues( DataImpl[] data ) throws IOException {
	// When the first data object holds no double values yet, every object is set up with 1 as the
	// first argument before values are added.
	if ( data[ 0 ].getDoubleValues().length == 0 ) {
	    for ( int i = 0; i < data.length; i++ ) {
		Log.note("Set data item: "+ i );
		data[ i ].set( 1, false, false, false );
	    }
	}

	// little-endian size of the data written to shared memory
	byte []arrSize = super.sm.read( 0, 4 );
	
	// Low bytes are masked to avoid sign extension; the top byte needs no mask because the shift
	// by 24 pushes its extension out. Example: bytes 48, 0, 0, 0 give 48.
	int dataSize = (arrSize[3]<<24) + ((arrSize[2] &0xff)<<16) + ((arrSize[1] &0xff) <<8) + (arrSize[0] & 0xff);
	
	// lostData is true when latestSize is not below dataSize minus one record; latestSize 0 and
	// dataSize 48 give 0 < 32, so it is false.
	if ( latestSize < dataSize - 16 ) {
	    lostData = false;
	}
	else {
	    lostData = true;
	}

	// Fewer than 16 bytes means no complete record, so the fields and data objects stay unchanged.
	if ( dataSize < 16 ) {
	    return;
	}

	// Copies the last record; with dataSize 48 that is bytes 32 to 47.
	System.arraycopy( super.sm.read( dataSize -16, 16), 0, arrLastData, 0, arrLastData.length );
        Log.note("REC MaxSise:"+dataSize+" Data:"+ new String( arrLastData ) );

	// Record layout: bytes 0-3 timestamp, 4-7 X, 8-11 Y and 12-15 Z, each little-endian, with the
	// axes stored as IEEE float bits.
	timestamp = (arrLastData[3]<<24) + ((arrLastData[2] &0xff)<<16) + ((arrLastData[1] &0xff) <<8) + (arrLastData[0] & 0xff);
	axis_x = Float.intBitsToFloat( (arrLastData[7]<<24) + ((arrLastData[6] &0xff)<<16) + ((arrLastData[5] &0xff) <<8) + (arrLastData[4] & 0xff) );
	axis_y = Float.intBitsToFloat( (arrLastData[11]<<24) + ((arrLastData[10] &0xff)<<16) + ((arrLastData[9] &0xff) <<8) + (arrLastData[8] & 0xff) );
	axis_z = Float.intBitsToFloat( (arrLastData[15]<<24) + ((arrLastData[14] &0xff)<<16) + ((arrLastData[13] &0xff) <<8) + (arrLastData[12] & 0xff) );
	
	Log.note("Formatted1 Data: X:"+ axis_x+" Y:"+ axis_y+" Z:"+ axis_z );

	// Channels are matched by name; type 2 gets the value cut toward zero by the int cast (9.8
	// becomes 9), type 1 gets it as a double.
	for ( int i = 0; i < data.length; i++ ) {
	    if ( data[ i ].getChannelInfo().getDataType() == 2 ) {
		if ( data[ i ].getChannelInfo().getName().equals( "axis_x" ) ) {
		    data[ i ].addIntValue( (int) axis_x, false );
		    Log.note("Add axis_x: "+ data[i].getIntValues() [0]);
		}
		else if ( data[ i ].getChannelInfo().getName().equals( "axis_y" ) ) {
		    data[ i ].addIntValue( (int) axis_y, false );
		    Log.note("Add axis_y: "+ data[i].getIntValues() [0]);
		}
		else if ( data[ i ].getChannelInfo().getName().equals( "axis_z" ) ) {
		    data[ i ].addIntValue( (int) axis_z, false );
		    Log.note("Add axis_z: "+ data[i].getIntValues() [0]);
		}
	    }
	    else if ( data[ i ].getChannelInfo().getDataType() == 1 ) {
		if ( data[ i ].getChannelInfo().getName().equals( "axis_x" ) ) {
		    data[ i ].addDoubleValue( axis_x, false );
		}
		else if ( data[ i ].getChannelInfo().getName().equals( "axis_y" ) ) {
		    data[ i ].addDoubleValue( axis_y, false );
		}
		else if ( data[ i ].getChannelInfo().getName().equals( "axis_z" ) ) {
		    data[ i ].addDoubleValue( axis_z, false );
		}
	    }
	    else {
		// Any other data type records code 1 and stops, so later channels get no value for this
		// sample.
		addError( 1 );
		return;
	    }
	}
    }

    /**
     * Appends errorID unless it is already present, copying into an array one longer each time, so
     * codes keep their order of first occurrence.
     */
    private static void addError( int errorID ) {
	int[] old_errors = errors;

	for ( int i = 0; i< old_errors.length ; i++ ) {
	    if ( old_errors[ i ] == errorID ) {
		return;
	    }
	}
	errors = new int[ old_errors.length + 1 ];
	System.arraycopy( old_errors, 0, errors, 0, old_errors.length );
	errors[ old_errors.length ] = errorID;
    }

    /**
     * Returns the array itself; addError replaces it instead of writing into it, so an array
     * returned earlier never changes.
     */
    public int[] getErrorCodes() {
	return errors;
    }

    public String getErrorText( int errorCode ) {
	return SAPIException.getErrorText( errorCode );
    }

    /**
     * True only when a reply arrived and its first parsed field is not Error.
     */
    private static boolean verifyVersion() {
	Hashtable tbl = new Hashtable();
	tbl.put("version", "1.0.0" ); 
    
	byte[] data = Accelerometer.doCommonSAPIRequest("ProtocolVersion", tbl );
	
	if ( data == null ) {
	    return false;
	}
	    
	String[] resp = CommonMessagesS40Codec.parseCommonMessage( data, 0, data.length );
	    
	if ( resp[ 0 ].equals( "Error" ) ) {
	    return false;
	}
	
	return true;
    }


    /**
     * Sends a version request built from the fixed string 1.0 on the shared connection and returns
     * the reply bytes, or null when building, sending or receiving fails; LMPC must already be
     * open.
     */
    private static byte[] doCommonSAPIRequest( String type, Hashtable vals) {
	Log.note("Start Send; ProtocolVersion Request");
	byte[] data = null;

	try {
	    data = CommonMessagesS40Codec.createVersionRequest( "1.0" );
	}
	catch ( IOException e ) {
	    Log.note("IOE; IOE when open connection to Open connection to Appearance API with URL Link: "+ S40SAPICodec.URI_SENSOR +"\nErrLog: "+e.getMessage() );
	    return null;
	}
	
	try {
	    LMPC.send( data, 0, data.length );
	}
	catch ( ArrayIndexOutOfBoundsException e ) {
	    Log.note( "AIOOBE", "The offset or length are negative or would result in an attempt to move beyond the end of the supplied data buffer.\nErrLog: " + e.getMessage() );
	    return null;
	}
	catch ( IOException e ) {
	    Log.note( "IOE; I/O error occurs, or the connection is closed.\nErrLog: " + e.getMessage() );
	    return null;
	}
	catch ( NullPointerException e ) {
	    Log.note( "NPE; data is null.\nErrLog: " + e.getMessage() );
	    return null;
	}
	
	Log.note( "Receive; Receiving ProtocolVersion Response");
	// The reply is received into a 1024-byte buffer and then copied out at its received length.
	data = new byte[1024];
	int dataSize = 0;
	
	try {
	    dataSize = LMPC.receive( data );
	}
	catch( IOException e ) {
	    Log.note("IOE; I/O error during receiving of ProtolVersion.\nErrLog: "+e.getMessage() );
	    return null;
	}
	
	byte[] shData = new byte[ dataSize ];
	for ( int i = 0; i < dataSize; i++ ) {
	    shData[i] = data[i];
	}

	return shData;
    }

    /**
     * Returns true when unregistering failed and false when the service answered OK; encode and
     * transport failures record codes 4 or 3.
     */
    public boolean closeSAPI() throws IOException {
	boolean fail = false;
	StringBuffer buffer = new StringBuffer( "Closing " );

	Log.note( buffer.append( Accelerometer.class.getName() ).toString() );

	Log.note( "Start Req: UnregisterNotifications" );

	DataEncoder writer = null;

	try {
	    writer = new DataEncoder( "Conv-BEB" );

	    writer.putStart( 14, "event" );
		writer.put( 13, "name", "UnregisterNotifications" );
		
		// Fixed transaction id; the registration id is the one registerSAPI stored.
		writer.put( 5, "trans_id", 1003L );
		writer.put( 5, "registration_id", AbstractSensor.REGISTRATION_ID );
	    writer.putEnd( 14, "event" );
	}
	catch( IOException ioe ) {
	    addError( 4 );
	    return true;
	}

	Log.note( "Start Req: UnregisterNotifications");
	DataDecoder reader;
	byte[] dataResp;
	try {
	    dataResp = S40SAPICodec.doSAPIRequest( LMPC, writer.getData() );
	    if ( dataResp == null ) {
		addError( 3 );
		return true;
	    }

	    reader = new DataDecoder( "Conv-BEB", dataResp, 0, dataResp.length );
	    reader.getStart( 14 );
	    // Method name and transaction id are read only to reach the status.
	    reader.getString( 13 );
	    int tansIdOut = (int)reader.getInteger( 5 );
	    String status = reader.getString( 10 );
	    
	    // A non-OK status returns true without recording an error.
	    if ( !status.equals( "OK" ) ) {
		return true;
	    }
	    reader.getEnd( 14 );
	}
	catch ( IllegalArgumentException e ) {
	    Log.note( "IOE in Encoding of RegisterForDataNotification. "+ e.getMessage() );
	    addError( 3 );
	    fail = true;
	}

	return fail;
    }

    /**
     * Returns true on failure; returns false at once when shared memory is already open, so a
     * second registration sends nothing.
     */
    public boolean registerSAPI() {
	Log.note("Init sensor");
	if ( super.sm != null ) {
	    return false;
	}

	boolean fail = false;
	int i = 0;
	int limit = 10;

	if ( this instanceof Accelerometer ) {
	    
	    Log.note("Start Req: RegisterForDataNotification" );
	    DataEncoder writer = null;
	    
	    try {
		writer = new DataEncoder( "Conv-BEB" );
		
		writer.putStart( 14, "event" );
		    writer.put( 13, "name", "RegisterForDataNotification" );
		    
		    writer.put( 5, "trans_id", (long) TRANSID_SET_DATANOTIFICATION );
		    
		    // sensor_uid and min_interval come from the description built by createSensorInfo, so
		    // that call must have succeeded; min_interval also serves as the requested
		    // notification interval.
		    writer.put( 5, "sensor_uid", ((Integer)this.getSensorInfo().getProperty( "sensor_uid" ) ).intValue() );

		    writer.put( 7, "interval", ((Integer)this.getSensorInfo().getProperty( "min_interval" ) ).intValue()  );
		    
	    writer.putEnd( 14, "event" );
	    }
	    catch( IOException e ) {
		    Log.note( "IOE in Encoding of RegisterForDataNotification. "+e.getMessage() );
		    return true;
	    }
	    
	    Log.note( "Start Resp: RegisterForDataNotification");

	    DataDecoder reader;
	    byte[] dataResp;
	    
	    try {
		dataResp = S40SAPICodec.doSAPIRequest( LMPC, writer.getData() );
		if ( dataResp == null ) {
		    return true;
		}
	    
		reader = new DataDecoder( "Conv-BEB", dataResp, 0, dataResp.length );
		reader.getStart( 14 );
		
		reader.getString( 13 );
		reader.getInteger( 5 );
		String status = reader.getString( 10 );
		
		if ( !status.equals( "OK" ) ) {
			Log.note( "Status = " + status + " in response RegisterForDataNotification");
			return true;
		}

		// On OK the registration id, shared memory name and buffer size are read in this order
		// into AbstractSensor's static fields; closeSAPI later sends the registration id.
		AbstractSensor.REGISTRATION_ID = (int)reader.getInteger( 5 );
		AbstractSensor.SHARED_MEM_URL = reader.getString( 12 );
		AbstractSensor.MAX_BUFFER = (int)reader.getInteger( 7 );

		reader.getEnd( 14 );
	    }
	    catch ( IOException e ) {
		Log.note( "IOE in Decoding of RegisterForDataNotification. "+ e.getMessage() );
		return true;
	    }
	}

    	
	try {
	    Log.note( "Try to open Shared Memeore access to: "+ AbstractSensor.SHARED_MEM_URL  );
            // Opens the named shared memory read-only over the same connection for readValues; any
            // exception leaves sm null and returns true.
            super.sm = SharedLocalProtocolMemory.open( LMPC, AbstractSensor.SHARED_MEM_URL, Connector.READ);
	    fail = false;
	}
	catch( Exception e ) {
	    i++;
	    Log.note( "Exception while opening SharedMemory" + e.getMessage() );
	    fail = true;
	}

	return fail;
    }

}
