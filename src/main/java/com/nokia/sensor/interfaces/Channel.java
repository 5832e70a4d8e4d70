package com.nokia.sensor.interfaces;

/**
 * A channel keeps its conditions separately for each listener.
 */
public interface Channel {
    /**
     * Adds a new Condition for the given listener.
     *
     * @param listener
     *            the listener to whom the condition is to be set for.
     * @param condition
     *            The Condition to add to the listener
     *
     */
    void addCondition(ConditionListener listener, Condition condition);

    /**
     * Describes the channel that the conditions are tested on.
     */
    ChannelInfo getChannelInfo();
    
    /**
     * Gets the Conditions for the given listener.
     *
     * @param listener
     *            the listener
     * @return the conditions for the listener
     */
    Condition[] getConditions(ConditionListener listener);
    
    /**
     * The URL string that identifies this channel.
     */
    String getChannelUrl();
    /**
     * Removes all Conditions for all listeners.
     */
    void removeAllConditions();

    /**
     * Removes the given condition from the listener if the given condition
     * exists for the listener.
     *
     * @param listener
     *            the listener
     * @param condition
     *            the condition to remove
     *
     */
    void removeCondition(ConditionListener listener, Condition condition);

    /**
     * Removes all Conditions for the given listener.
     *
     * @param listener
     *            the listener whom all the conditions are to be removed.
     */
    void removeConditionListener(ConditionListener listener);
}
