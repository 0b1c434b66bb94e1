package com.bririrex.app.ui.widget;

/***
 * 位置数据映射
 */
public interface PositionMapper{

    /**
     * 原始的数据的position
     * @param position
     * @return 映射后的position
     */
    int mapForward(int position);
    
    /***
     * 映射过的position
     * @param position
     * @return 原始的position
     */
    int mapBack(int position);
}
