package net.braletor.ott.sk.event;

/**
 * 收藏改变事件: the favourites changed; the older user centre reloads its favourites row.
 */
public class CollectEvent {
}
