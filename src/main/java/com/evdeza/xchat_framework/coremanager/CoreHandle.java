package com.evdeza.xchat_framework.coremanager;

/**
 * Marker for core interfaces (IAuthCore, IUserCore...) and their implementations; a core is
 * obtained through CoreManager2.getCore(interface).
 */
public interface CoreHandle {
}
