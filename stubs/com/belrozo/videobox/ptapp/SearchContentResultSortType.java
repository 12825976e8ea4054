/*
 * Stand-in for the engine's content-search sort orders (JNI bridge enum): how the engine's file
 * content manager orders a session's files.
 */
package com.belrozo.videobox.ptapp;

public enum SearchContentResultSortType {
    MOST_RECENTLY_ADDED,
    MOST_RELEVANT,
    NAME_A_TO_Z
}
