/*
 * Names the two states a game scene moves through, loading and then playing, which GameLoop reads
 * and sets.
 */
package com.obvonex.ftdmac5;

public class FTDScene {

    public enum State { SCENE_STATE_LOADING, SCENE_STATE_PLAYING }
}
