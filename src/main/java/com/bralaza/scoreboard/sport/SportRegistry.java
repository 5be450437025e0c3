/*
 * Maps sport names to Sport objects through one shared registry, creating each sport on first
 * request and returning that same object afterwards.
 */
package com.bralaza.scoreboard.sport;

import com.bralaza.scoreboard.sports.tabletennis.TableTennisSport;
import com.bralaza.scoreboard.sports.volleyball.VolleyballConfig;

import java.util.ArrayList;
import java.util.List;

public class SportRegistry {
   private static SportRegistry instance = null;
   private static VolleyballConfig volleyballSport = null;
   private static TableTennisSport tableTennisSport = null;

   public static SportRegistry getInstance() {
      if (instance == null) {
         instance = new SportRegistry();
      }

      return instance;
   }

   /**
    * Names must match exactly, including case. Any other name returns null, and a null name throws
    * NullPointerException.
    */
   public Sport getSport(String name) {
      if (name.equals("Volleyball")) {
         if (volleyballSport == null) {
            volleyballSport = new VolleyballConfig();
         }

         return volleyballSport;
      } else {
         if (name.equals("Table Tennis")) {
            if (tableTennisSport == null) {
               tableTennisSport = new TableTennisSport();
            }

            return tableTennisSport;
         }

         return null;
      }
   }

   /**
    * Builds a new list on each call, holding exactly the two names that getSport accepts.
    */
   public List<String> getSportNames() {
      ArrayList<String> names = new ArrayList<>();
      names.add("Volleyball");
      names.add("Table Tennis");
      return names;
   }
}
