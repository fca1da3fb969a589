/*
 * Data of the fans answer: the fan of the month and the leaderboard.
 */
package com.jaltanex.sherlynchopra.models;

import java.util.ArrayList;

public class FansListResponse {
    public FansList fan_of_the_month;
    public ArrayList<FansList> leader_board_users;
}
