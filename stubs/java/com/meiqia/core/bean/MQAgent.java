package com.meiqia.core.bean;

/**
 * Stand-in for the Meiqia chat SDK's agent (a service person): the chat-service stand-in has none.
 */
public class MQAgent {
}
