package com.common.mvp;

/**
 * The logic behind a screen; declares no members.
 */
public interface BasePresenter {
}
