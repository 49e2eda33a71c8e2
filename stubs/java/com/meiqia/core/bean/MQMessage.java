package com.meiqia.core.bean;

/**
 * Stand-in for the Meiqia chat SDK's message.
 */
public class MQMessage {
}
