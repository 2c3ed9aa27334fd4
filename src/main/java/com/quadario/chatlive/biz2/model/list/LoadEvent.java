/*
 * The four kinds of list load: default, initial or retry, load more, and pull-to-refresh.
 */
package com.quadario.chatlive.biz2.model.list;

public enum LoadEvent {
    EVENT_DEFAULT, EVENT_LOAD_INIT_OR_RETRY, EVENT_LOAD_MORE, EVENT_PULL_TO_REFRESH
}
