package com.zalvador.dyg.musica.Model;

/**
 * Holds the day of the last remote-config fetch, packed as ddMMyy into an int.
 */
public class Day {

    /**
     * 5 March 2024 packs as 50324; a day below 10 loses its leading zero.
     */
    public int day;

    public void setDay(int day) {
        this.day = day;
    }
}
