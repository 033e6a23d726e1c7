package com.evdeza.xchat_framework.coremanager;

/**
 * Marker for the client interfaces (IAuthClient, IUserClient...) that name a group of core
 * events. Listeners do not implement these interfaces; they mark their handler methods with
 * {@link CoreEvent} naming the interface, and CoreManager2 calls them by method name.
 */
public interface ICoreClient {
}
