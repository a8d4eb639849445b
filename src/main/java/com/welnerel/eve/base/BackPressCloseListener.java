package com.welnerel.eve.base;

/**
 * 뒤로 가기 버튼이 두 번 눌려졌을 때 콜백 리스너.
 *
 */
public interface BackPressCloseListener
{
    /**
     * Called on the second back press within two seconds of the first.
     */
    void onBackPressClose();
}
