/*
 * Declares the team persistence each sport supplies, keyed by team id on a SQLiteDatabase that the
 * caller supplies. Single-field setters write one team's won and lost counts and points.
 * createTeam and saveTeam add teams, while updateTeam, deleteTeam and the reset methods act on
 * stored rows. queryTeams delivers the full team list through an RxJava Single.
 */
package com.bralaza.scoreboard.sport;

import android.database.sqlite.SQLiteDatabase;

import io.reactivex.Single;

import com.bralaza.scoreboard.data.TeamData;

import java.util.List;

public interface TeamStore {
   TeamData getTeam(SQLiteDatabase db, long teamId);

   void clearTeams(SQLiteDatabase db);

   void resetTeam(SQLiteDatabase db, long teamId);

   void setGamesLost(SQLiteDatabase db, long teamId, int gamesLost);

   void setMatchesLost(SQLiteDatabase db, long teamId, int matchesLost);

   void setGamesWon(SQLiteDatabase db, long teamId, int gamesWon);

   void setTeamPoints(SQLiteDatabase db, long teamId, int points);

   /**
    * color2 is the team's second colour. The stores ignore it and write color to both colour
    * columns.
    */
   TeamData createTeam(SQLiteDatabase db, String name, int color, int color2);

   void saveTeam(SQLiteDatabase db, TeamData team);

   void updateTeam(SQLiteDatabase db, TeamData team);

   boolean isNameTaken(SQLiteDatabase db, String name, long teamId);

   void resetAllTeams(SQLiteDatabase db);

   void deleteTeam(SQLiteDatabase db, long teamId);

   void setMatchesWon(SQLiteDatabase db, long teamId, int matchesWon);

   /**
    * Callers receive the list by subscribing to the returned Single.
    */
   Single<List<TeamData>> queryTeams(SQLiteDatabase db);
}
