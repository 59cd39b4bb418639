package com.melmeria.utils;

/**
 * Plain markers with no fields or behaviour; the comma after MEAN_SHOW is legal, so new constants
 * can be appended.
 */
public enum MeanType {
    MEAN_UNKNOWN,//未知
    MEAN_WANT,//想要
    MEAN_OPEN,//打开（某某app）
    MEAN_JUMP_OTH_APP, //跳转其他app
    MEAN_NUM_SWITCH,//数字选台
    MEAN_NUM_SWITCH_TITLE,//数字+直播标题 选台
    MEAN_NOTHING,//不需要做任何操作(空命令 一般不做处理，只是为防止doNothing处理错误)
    MEAN_OTH_APP_SEARCH_MEDIA,//其他app的媒体搜索
    MEAN_PLAY_CTRL,//播放控制
    MEAN_SHOW_MEDIAS,//展示搜索到的多个媒体资源
    MEAN_PLAY_MEDIA,//音视频播放
    MEAN_PLAY_SHOW_MEDIAS, //"播放唐朝诡事录1",如果没找到，则显示多个类似的媒体
    MEAN_FAV_IF_NOT,//"播放带看",播放收藏夹，如果收藏夹没内容，则跳转直播, 其他类别相同
    MEAN_HISTORY_IF_NOT,//"播放上一个",播放历史点播，如果没历史，显示历史点播内容(类似上面的历史跳播放),或者当前正在回看的上一个
    MEAN_UNHANDLE,//暂未处理
    MEAN_FAV,//显示我的收藏(显示足球东奥等此项才用到)
    MEAN_HISTORY,//显示全部历史
    MEAN_SHOW,//显示
}
