/*
 * Builds and reads the shared "Common" messages of a local message protocol and negotiates a
 * protocol version over that connection. negotiateVersion encodes the client's version list with
 * createVersionMessage, sends it, and decodes the reply with parseCommonMessage. A server side can
 * choose a version with compareVersions and answer with createVersionResponse. Version lists are
 * parsed by convertFromVersionString into one Vector of Longs per major version, matched by
 * findPreferred and maxCommonNumber, and written back as "major.minor". writeCommonMessageHeader
 * opens an event that the caller must finish.
 */
package com.nokia.utils;

import com.nokia.mid.appl.sa.tool.Log;
import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.io.IOException;
import java.util.Vector;

public class CommonMessagesS40Codec {

    /**
     * Stored between the two ends of a minor-version range in the parsed vectors, so "0-3" becomes
     * 0, -1, 3. findPreferred spots ranges by this value, and maxCommonNumber returns it to mean
     * no overlap. It cannot clash with a real minor, because only digit runs are parsed.
     */
    private static final long RANGE_SEPARATOR      = -1;
    private static final int INVALID_NUM_START     = -1;

    public static final String METHOD_COMMON           = "Common";
    public static final String METHOD_PROTOCOL_VERSION = "ProtocolVersion";
    public static final String METHOD_ERROR            = "Error";

    public static final String METHOD_NOT_RECOGNIZED         = "MethodNotRecognized";
    public static final String NOT_ALLOWED                   = "NotAllowed";
    public static final String MESSAGE_DATA_ERROR            = "MessageDataError";
    public static final String PROTOCOL_VERSION_NOT_NEGOTIATED = "ProtocolVersionNotNegotiated";

    public static final String DATA_ENCODING    = "Conv-BEB";


    /**
     * Encodes an event named Common that holds a message named Error with the given status,
     * keeping each putStart paired with its putEnd in nested order. Returns null instead of
     * throwing if the encoder reports an IOException.
     */
    public static byte[] createErrorMessage(String status) {
        try {
            DataEncoder writer = new DataEncoder(DATA_ENCODING);
            writer.putStart(14, "event");
            writer.put(13, "name", METHOD_COMMON);
            writer.putStart(14, "message");
            writer.put(13, "name", METHOD_ERROR);
            writer.put(10, "status", status);
            writer.putEnd(14, "message");
            writer.putEnd(14, "event");

            return writer.getData();
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Returns {Error, status} or {ProtocolVersion, version}. Anything else, such as a non-Common
     * event, an unknown message name or a decoding failure, ends in IllegalArgumentException, so
     * the result is never null.
     */
    public static String[] parseCommonMessage(byte[] msg, int offset,
            int length) {

        String value = null;
        String[] ret = (String[]) null;

        try {
            DataDecoder reader = new DataDecoder(DATA_ENCODING, msg, offset,
                    length);

            reader.getStart(14);

            value = reader.getString(13);
            if (value.equalsIgnoreCase(METHOD_COMMON)) {
                reader.getStart(14);

                value = reader.getString(13);
                if (value.equalsIgnoreCase(METHOD_ERROR)) {
                    value = reader.getString(10);
                    ret = new String[] { METHOD_ERROR, value };
                } else if (value.equalsIgnoreCase(METHOD_PROTOCOL_VERSION)) {
					// Reads the value under either field name, so both a request ("versions") and
					// a response ("version") are accepted. Any other next field leaves the result
					// null.
					if (reader.getType() == 10){
                    	if (reader.getName().equals("version") ||
                       		reader.getName().equals("versions")){
                        	value = reader.getString(10);
                        	ret = new String[] { METHOD_PROTOCOL_VERSION, value };
                    	}
                	}
				}
            }

            // Both closing reads run even after a value was found, and an IOException here resets
            // the result, discarding a value already read.
            reader.getEnd(14);
            reader.getEnd(14);
        } catch (IOException ioe) {
            ret = (String[]) null;
        }
        if (ret == null) {
            throw new IllegalArgumentException("Invalid common message");
        }
        return ret;
    }

    /**
     * Returns the preferred common version as "major.minor", or null when none matches. For
     * example, client "1.[0-3]" and server "1.2" give "1.2": 3 lies outside the server's set and 2
     * is the highest client value inside it. Errors become IllegalArgumentException tagged #1 for
     * index errors (such as no digits before a dot, or no dot at all), #2 for numbers too large
     * for a long, or #3 when passed through from convertFromVersionString.
     */
    public static String compareVersions(String clientVersions,
            String serverVersions) {

        try {
            Vector[] clientVs = convertFromVersionString(clientVersions);
            Vector[] serverVs = convertFromVersionString(serverVersions);
            long[] preferred = findPreferred(clientVs, serverVs);

            return convertToVersionString(preferred);
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException(
                    "Invalid version list syntax (#2)");
        } catch (IndexOutOfBoundsException aioobe) {
            throw new IllegalArgumentException(
                    "Invalid version list syntax (#1)");
        }
    }

    public static LocalMessageProtocolConnection LMPC = null;

    /**
     * Sends the request, blocks for one reply and returns the server's chosen version, or null if
     * the server answered with an empty version. A null clientVersions throws NullPointerException
     * before anything is sent.
     */
    public static String negotiateVersion(
            LocalMessageProtocolConnection conn,
            String clientVersions) throws java.io.IOException {

        byte[] req = createVersionRequest(clientVersions);
        Log.note("negotiateVersion SEND", req, req.length);
        conn.send(req, 0, req.length);

        LocalMessageProtocolMessage msg = conn
                .newMessage(null);
        conn.receive(msg);
        Log.note("negotiateVersion RECV", msg.getData(), msg.getLength());

        String[] respFields = parseCommonMessage(msg.getData(), 0, msg
                .getLength());
        // An Error reply lands here too, because its first field is Error rather than
        // ProtocolVersion. A malformed reply throws IllegalArgumentException from
        // parseCommonMessage instead.
        if (respFields == null || respFields.length < 2
                || !respFields[0].equalsIgnoreCase(METHOD_PROTOCOL_VERSION)) {
            throw new java.io.IOException("Invalid response");
        } else {
            // An empty version is what createVersionResponse writes for null, meaning no common
            // version was found.
            if (respFields[1].length() == 0)
                return null;
            return respFields[1];
        }
    }

    public static byte[] createVersionRequest(String versions)
            throws IOException {
        return createVersionMessage(versions, true);
    }

    public static byte[] createVersionResponse(String version)
            throws IOException {
        return createVersionMessage(version, false);
    }

    /**
     * A request puts the list under "versions" and a response puts the single choice under
     * "version". Only a response may carry no version, which is encoded as an empty string.
     */
    private static byte[] createVersionMessage(String versionString,
            boolean request) throws IOException {
        if (versionString == null) {
            if (request)
                throw new NullPointerException();
            else
                versionString = ""; // no compatible version found
        }
        DataEncoder writer = new DataEncoder(DATA_ENCODING);
        writer.putStart(14, "event");
        writer.put(13, "name", METHOD_COMMON);
        writer.putStart(14, "message");
        writer.put(13, "name", METHOD_PROTOCOL_VERSION);
        if (request) {
            writer.put(10, "versions", versionString);
        } else {
            writer.put(10, "version", versionString);
        }
        writer.putEnd(14, "message");
        writer.putEnd(14, "event");
        return writer.getData();
    }

    /**
     * Returns false for any syntax error, including number overflow, which is an
     * IllegalArgumentException. A null string still throws NullPointerException.
     */
    public static boolean isValidVersionsString(String versionStr) {
        try {
            convertFromVersionString(versionStr);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        } catch (IndexOutOfBoundsException ioobe) {
            return false;
        }
    }

    /**
     * Parses a list such as "1.2,3.[0-4,7]" into [1, 2] and [3, 0, -1, 4, 7]. Element 0 of each
     * vector is the major, followed by the minors, with RANGE_SEPARATOR between range ends. Commas
     * outside brackets separate majors, and commas inside brackets separate minors.
     */
    static Vector[] convertFromVersionString(String versionStr) {
        // count number of major versions
        int majorsCount = 1;
        boolean ignore = false;
        // This first pass sizes the array: one major plus one for each comma outside brackets, so
        // "1.2,3.[0,4]" counts 2.
        for (int i = 0; i < versionStr.length(); i++) {
            switch (versionStr.charAt(i)) {
            case ',':
                if (!ignore)
                    majorsCount++;
                break;
            case '[':
                ignore = true;
                break;
            case ']':
                ignore = false;
                break; // = default:
            }
        }

        Vector[] versions = new Vector[majorsCount];// we expect to have a list
                                                    // of versions, each
                                                    // representing an array of
                                                    // longs
        int majorIndex = -1;
        int length = versionStr.length();
        int numBeginOffset = INVALID_NUM_START;
        int numEndOffset = 0;
        char ch = 0;
        boolean majorPhase = true;// we are parsing major version number.
        boolean invalidString = false;
        boolean valueList = false;
        String newNumStr = null;

        for (int i = 0; i < length && !invalidString; i++) {
            ch = versionStr.charAt(i);

            if (Character.isDigit(ch)) {
                if (numBeginOffset == INVALID_NUM_START) {
                    numBeginOffset = i;
                    // Starting the end one position before the digit lets the shared increment
                    // below set it to the digit's own offset.
                    numEndOffset = i - 1;
                }
                numEndOffset++; // just continue searching
            } else {
                if (majorPhase) {
                    if (ch == '.') {
                        newNumStr = versionStr.substring(numBeginOffset,
                                numEndOffset + 1); // substring(beginIndex
                                                   // inclusive,
                                                   // endIndex exclusive);
                                                   // this will create new
                                                   // major version
                        majorIndex++;
                        versions[majorIndex] = new Vector();
                        majorPhase = false;
                    } else {
                        invalidString = true;
                        break;
                    }
                } else {
                    if (ch == '[') {
                        valueList = true;
                    } else if (ch == ']') {
                        // A closing bracket is valid only inside a list and directly after a
                        // number, so "[]" and "[1,]" are rejected.
                        if (!valueList || numBeginOffset == INVALID_NUM_START) {
                            invalidString = true;
                            break;
                        }
                        newNumStr = versionStr.substring(numBeginOffset,
                                numEndOffset + 1);
                        valueList = false;
                    } else if (ch == ',') {
                        if (numBeginOffset > INVALID_NUM_START) {
                            newNumStr = versionStr.substring(numBeginOffset,
                                    numEndOffset + 1);
                        }
                        // Outside a list a comma ends this major, so the next digits are read as a
                        // new major number.
                        if (!valueList)
                            majorPhase = true; // this is occurance of new major
                                               // version
                    } else if (ch == '-' && valueList) {
                        // A dash inside a list stores the range start and the separator at once.
                        // The following comma or bracket stores the end value.
                        newNumStr = versionStr.substring(numBeginOffset,
                                numEndOffset + 1);
                        versions[majorIndex].addElement(new Long(Long
                                .parseLong(newNumStr)));
                        newNumStr = null;
                        numBeginOffset = INVALID_NUM_START;
                        versions[majorIndex].addElement(new Long(
                                CommonMessagesS40Codec.RANGE_SEPARATOR));
                    } else {
                        invalidString = true;
                        break;
                    }
                }

                if (newNumStr != null) {
                    versions[majorIndex].addElement(new Long(Long
                            .parseLong(newNumStr)));
                    newNumStr = null;
                    numBeginOffset = INVALID_NUM_START;
                }
            }// else
        }

        if (numBeginOffset > INVALID_NUM_START) {
            newNumStr = versionStr.substring(numBeginOffset, numEndOffset + 1);
            versions[majorIndex].addElement(new Long(Long
                    .parseLong(newNumStr)));
        }

        // Rejects majors that were counted but never built, as with a trailing comma in "1.2,",
        // and majors with no minor, such as "1.".
        for (int i = 0; i < versions.length; i++) {
            if (versions[i] == null || versions[i].size() <= 1) {
                invalidString = true;
                break;
            }
        }

        if (invalidString) {
            throw new IllegalArgumentException("Invalid version list syntax (#3)");
        }

        return versions;
    }

    /**
     * The index values in each vector element indicates: index 0: major version
     * index 1..n: minor version or minor version range
     */
    static long[] findPreferred(Vector[] clientVersions, Vector[] serverVersions) 
    {
        long clientMajor = 0;
        long serverMajor = 0;
        int i = 0;
        int j = 0;

        // The search order picks the winner: client majors in list order, then each client minor
        // entry, then the server entries. The first overlap returns at once, with the highest
        // client value inside that server entry. For client "2.1,1.[0-5]" and server "1.[3-9]",
        // major 2 finds no match, and the result is {1, 5}.
        for (i = 0; i < clientVersions.length; i++) 
        {
            clientMajor = ((Long) clientVersions[i].elementAt(0)).longValue();
            Vector clientMinors = clientVersions[i];
            for (j = 0; j < serverVersions.length; j++)
            {
                serverMajor = ((Long) serverVersions[j].elementAt(0)).longValue();
                if (clientMajor == serverMajor) 
                {
                    Vector serverMinors = serverVersions[j];
                    // scan one more minor version or range set each time
                    for (int k = 1; k < clientMinors.size(); k++)
                    {
                        long cRangeBegin = ((Long) clientMinors.elementAt(k)).longValue();
                        long cRangeEnd = 0;
                        // range of minor versions?
                        if (k < clientMinors.size() - 2) 
                        {
                            // An entry is a range only when two more elements follow and the next
                            // one is RANGE_SEPARATOR. k then skips the end value, so it is not
                            // read again as a single minor.
                            cRangeEnd = ((Long) clientMinors.elementAt(k+1)).longValue();
                            if (cRangeEnd == RANGE_SEPARATOR) 
                            {
                                // get range end value (right operand)
                                cRangeEnd = ((Long) clientMinors.elementAt(k + 2)).longValue();
                                // next loop shall ignore range end value
                                k+=2;
                            } else
                            {
                                cRangeEnd = cRangeBegin;
                            }
                        } else
                        {
                            cRangeEnd = cRangeBegin;
                        }

                        for (int l = 1; l < serverMinors.size(); l++)
                        {
                            long sRangeBegin = ((Long) serverMinors.elementAt(l)).longValue();
                            long sRangeEnd = 0;
                            // range of minor versions?
                            if (l < serverMinors.size() - 2)
                            {            
                                sRangeEnd = ((Long) serverMinors.elementAt(l+1)).longValue();
                                if (sRangeEnd == RANGE_SEPARATOR) 
                                {
                                    // get range end value (right operand)
                                    sRangeEnd = ((Long) serverMinors.elementAt(l + 2)).longValue();
                                    // next loop shall ignore range end value
                                    l+=2;
                                } else 
                                {
                                    sRangeEnd = sRangeBegin;
                                }
                            } else 
                            {
                                sRangeEnd = sRangeBegin;
                            }
                            // try find max. common value between those two ranges
                            long maxCommon = maxCommonNumber(cRangeBegin, cRangeEnd,  sRangeBegin, sRangeEnd);
                            if (maxCommon != RANGE_SEPARATOR) 
                            {
                                return new long[] { clientMajor, maxCommon };
                            }
                        }// for
                    }// for
                }// if
            }// for
        }// for
        // common version was not found
        return null;
    }// findPreffered

    /**
     * Counts aEnd down toward aBegin and returns the first value inside [bBegin, bEnd], which is
     * the largest common value. For example, (0, 3, 2, 2) gives 2, while disjoint or reversed
     * ranges give -1.
     */
    static long maxCommonNumber(long aBegin, long aEnd, long bBegin, long bEnd) 
    {
        while (aEnd >= aBegin)
        {
            if (aEnd >= bBegin && aEnd <= bEnd)
                return aEnd;

            aEnd--;
        }
        return -1;
    }

    /**
     * A null input passes through as "no common version".
     */
    static String convertToVersionString(long[] version)
    {
        if (version == null)
            return null;
        StringBuffer versionStr = new StringBuffer();
        versionStr.append(version[0]);
        versionStr.append('.');
        versionStr.append(version[1]);
        return versionStr.toString();
    }

    /**
     * Write common message header
     * 
     * @param writer        DataEncoder to write to
     * @param clientId      client id string
     */
    public static void writeCommonMessageHeader(DataEncoder writer, 
                                                String method, 
                                                String clientId          ) throws IOException
    {
        writeCommonMessageHeader(writer, method, clientId, null);
    }

    /**
     * Write common message header
     * 
     * @param writer        DataEncoder to write to
     * @param clientId      client id string
     * @param txId          optional transaction id
     */
    public static void writeCommonMessageHeader(DataEncoder writer, 
                                                String method,
                                                String clientId, 
                                                Integer txId        ) throws IOException
    {
        // Opens the event but does not close it: the caller writes the body and then must call
        // putEnd for "event" itself. trans_id is written only when txId is given, and always
        // before client_id.
        writer.putStart(14, "event");  
        
        writer.put(13, "name", method);
        
        if (txId != null)   {   writer.put(2, "trans_id", txId.intValue());}    

        writer.put(10, "client_id", clientId);
    }

	
}
