package com.example.smartlife.util;

/**
 * The smart-home settings store; AddSceneActivity only declares a field of it.
 */
public class SharedPreference {
}
