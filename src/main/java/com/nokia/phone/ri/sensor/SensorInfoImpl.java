/*
 * Describes one sensor: its quantity, context type, model, channels, description and a property
 * table that can grow through setProperty. The constructor checks its arguments and builds the
 * sensor URL once from quantity, context type and model. isAvailable opens a connection to that
 * URL to test the sensor. The context type must be one of the four names the static block
 * registers.
 */
package com.nokia.phone.ri.sensor;

import com.nokia.sensor.interfaces.ChannelInfo;
import com.nokia.sensor.interfaces.SensorInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;

final class SensorInfoImpl implements SensorInfo
{

    private final String locationString;
    private final String model;
    private final String contextType;
    private final int connectionType;
    private final String quantity;
    private final String url;
    private final ChannelInfo channelInfos[];
    private final String description;
    private Hashtable properties;
    /**
     * Shared empty result for getPropertyNames when no table exists.
     */
    private static final String NO_PROPERTIES[] = new String[0];
    static final int PUBLIC_SENSOR = 1;
    static final int PRIVATE_SENSOR = 2;
    static final int PROTECTED_SENSOR = 4;
    private static final String SCHEME_SENSOR = "sensor:";
    private static final String SCHEME_CONTEXT_TYPE = "contextType=";
    private static final String SCHEME_MODEL = "model=";
    private static final String SCHEME_LOCATION = "location=";
    private static final String SCHEME_SEP = ";";
    /**
     * Filled by the static block; the constructor rejects any context type not in it.
     */
    private static Vector mainContextTypes = new Vector();
    private int prefDataRate;

	/**
	 * The context-type check runs before the null checks. The model is not checked, so a null
	 * model appears as the text null in the URL. With quantity acceleration, context type user and
	 * model m1, the URL is sensor:acceleration;contextType=user;model=m1.
	 */
	SensorInfoImpl(Hashtable properties, String quantity, String contextType, int connectionType, String model, ChannelInfo channelInfos[], String description)
	{
        prefDataRate = 0;
        if (!mainContextTypes.contains(contextType))
        {
            throw new IllegalArgumentException("Context type is not valid.");
        }
        if (quantity == null)
        {
            throw new NullPointerException("Quantity is null");
        }
        if (contextType == null)
        {
            throw new NullPointerException("ContextType is null");
        }
        if (channelInfos == null)
        {
            throw new NullPointerException("Channels are null");
        }
        if (description == null)
        {
            throw new NullPointerException("Description is null");
        } else
        {
            this.quantity = quantity;
            this.contextType = contextType;
            this.connectionType = connectionType;
            this.model = model;
            this.description = description;
            locationString = null;
            this.channelInfos = channelInfos;
            url = createUrl();
            this.properties = properties;
            return;
        }
    }

    public ChannelInfo[] getChannelInfos()
    {
        return channelInfos;
    }

    public int getConnectionType()
    {
        return connectionType;
    }

    public String getContextType()
    {
        return contextType;
    }

    public String getDescription()
    {
        return description;
    }

    public int getMaxBufferSize()
    {
        return 1;
    }

    public String getModel()
    {
        return model;
    }

    /**
     * Keys come in the Hashtable's enumeration order, and each is cast to String.
     */
    public synchronized String[] getPropertyNames()
    {
        if (properties == null)
        {
            return NO_PROPERTIES;
        }
        String keys[] = new String[properties.size()];
        int i = 0;
        for (Enumeration e = properties.keys(); e.hasMoreElements();)
        {
            keys[i] = (String)e.nextElement();
            i++;
        }

        return keys;
    }

    /**
     * A missing table and a missing key both raise IllegalArgumentException, the second naming the
     * key.
     */
    public synchronized Object getProperty(String key)
    {
        if (key == null)
        {
            throw new NullPointerException();
        }
        if (properties == null)
        {
            throw new IllegalArgumentException();
        }
        if (properties.get(key) == null)
        {
            throw new IllegalArgumentException((new StringBuffer("Property with key ")).append(key).append(" not found.").toString());
        } else
        {
            return properties.get(key);
        }
    }

    public String getQuantity()
    {
        return quantity;
    }

    public final String getUrl()
    {
        return url;
    }

    /**
     * Opens a connection, casts it to AbstractSensor, reads isConnected and closes it; any
     * exception, including a failed open or cast, reports false.
     */
    public boolean isAvailable()
    {
        try
        {
            AbstractSensor sensor = (AbstractSensor)Connector.open(getUrl());
            boolean isAvailable = sensor.isConnected();
            sensor.close();
            return isAvailable;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public boolean isAvailabilityPushSupported()
    {
        return true;
    }

    public boolean isConditionPushSupported()
    {
        return true;
    }

    /**
     * Returns the first channel whose name equals the argument, or null when none matches.
     */
    ChannelInfo getChannelInfo(String name)
    {
        int l = channelInfos.length;
        for (int i = 0; i < l; i++)
        {
            if (channelInfos[i].getName().equals(name))
            {
                return channelInfos[i];
            }
        }

        return null;
    }

    /**
     * Creates the table on first use; Hashtable rejects a null key or value with
     * NullPointerException.
     */
    synchronized void setProperty(String key, Object value)
    {
        if (properties == null)
        {
            properties = new Hashtable();
        }
        properties.put(key, value);
    }

    private String createUrl()
    {
        if (locationString == null)
        {
            return (new StringBuffer("sensor:")).append(quantity).append(";").append("contextType=").append(contextType).
                   append(";").append("model=").append(model).toString();
        } else
        {
            return (new StringBuffer("sensor:")).append(quantity).append(";").append("contextType=").append(contextType).
                   append(";").append("model=").append(model).append(";").append("location=").append(locationString).toString();
        }
    }

    public int getSampleRate()
    {
        return prefDataRate;
    }

    /**
     * Clamps the requested rate to the maxSamplingRate property, which must be a Float; intValue
     * truncates, so a maximum of 49.9 allows at most 49, a request of 80 under a maximum of 50
     * stores 50, and 20 stores 20.
     */
    public void setSampleRate(int dataPerSec)
    {
        if (dataPerSec > ((Float)properties.get("maxSamplingRate")).intValue())
        {
            prefDataRate = ((Float)properties.get("maxSamplingRate")).intValue();
        } else
        {
            prefDataRate = dataPerSec;
        }
    }

    /**
     * Registers the four context types the constructor accepts.
     */
    static 
    {
        mainContextTypes.addElement("ambient");
        mainContextTypes.addElement("vehicle");
        mainContextTypes.addElement("device");
        mainContextTypes.addElement("user");
    }
}
