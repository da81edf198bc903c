package net.braletor.ott.sk.skplayer;

/**
 * Player和外界的交互接口，用来将底层的状态返回
 */
interface PlayerStatusListener {
    /**
     * 底层4种状态
     */
    int STATE_IDLE = 1;
    /**
     * Values are not in transition order: BUFFERING is 2 and READY is 3, matching the codes listed
     * for onStatusChange.
     */
    int STATE_READY = 3;
    int STATE_BUFFERING = 2;
    int STATE_ENDED = 4;

    /**
     * 错误状态
     */
    int ERROR_PLAYER_SOURCE=0;
    int ERROR_PLAYER_RENDERER=1;
    int ERROR_PLAYER_UNEXPECTED=2;
    int ERROR_LOAD_FAIL=10;

    /**
     * 播放器状态改变时返回
     * idle-->buffering--->ready  表示准备播放
     * buffering--->ready   表示缓冲完成
     * ready--->ended     表示播放完成
     * @param playerStatus 1 idle，2 buffering，3 ready，4 ended
     *
     */
    void onStatusChange(int playerStatus);

    /**
     * 播放器发生错误的时候返回
     *
     * @param code 错误码
     * @param message 错误描述
     */
    void onError(int code,String message);

}
