/*
 * A number of coins with a description of the reward.
 */
package com.jaltanex.sherlynchopra.models;

public class Reward {
    public int coins;
    public String description;
}
