package net.braletor.ott.sk.event;

/**
 * 删除浏览记录事件
 */
public class DeleteHistroy {
}
