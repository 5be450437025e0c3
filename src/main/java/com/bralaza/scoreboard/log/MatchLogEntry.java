package com.bralaza.scoreboard.log;

import java.util.List;

/**
 * This is a class for an object preparing the value for a single entry
 * of a List View. 
 */
public class MatchLogEntry
{
    /**
     * matchId stays 0 until setMatchIdValue is called. The scores default to 0, and the names,
     * date, location and notes stay null until set.
     */
    private long matchId;
    
    private String sportName;

    private String team1Name;
    private String team2Name;
    
    private String date;

    private String location;
    private String notes;

    private int team1Score;
    private int team2Score;

    private long startTime;

    /**
     * The three display lines, as ScoreboardUtils.logMatchSummary builds them: the time summary,
     * the description and the game scores.
     */
    private String timeSummary;
    private String description;
    private String scores;

    /**
     * Row position in the adapter, set each time the row is drawn.
     */
    private int position;
    
    /**
     * Only the sport name is set here, and no setter changes it afterwards.
     */
    public MatchLogEntry( String sportName )
    {
        super();
        this.sportName = sportName;
    }


    public String getTeam1Name() {
        return team1Name;
    }

    /**
     * Dummy method.
     */
    public void setSetNumber( int set ) {
    }


    /**
     * Dummy method.
     */
    public void setDuration( long minutes ) {
    }


    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }


    /**
     * Dummy method.
     */
    public void setTeam1Points(List<Integer> team1Points) {
    }


    public String getTeam2Name() {
        return team2Name;
    }


    /**
     * Dummy method.
     */
    public void setWinner( int winner ) {
    }


    /**
     * This value is what getMatchId returns, so an entry built without it reports match 0.
     */
    public void setMatchIdValue( long matchId ) {
        this.matchId = matchId;
    }
    
    
    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }


    /**
     * Dummy method.
     */
    public void setTeam2Points(List<Integer> team2Points) {
    }


    public String getDate() {
        return date;
    }

    public void setTeam1Score( int score ) {
        this.team1Score = score;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public int getTeam1Score() {
        return team1Score;
    }

    public void setTeam2Score( int score ) {
        this.team2Score = score;
    }


    public void setLocation(String location) {
        this.location = location;
    }


    public long getMatchId() {
        return matchId;
    }


    public void setNotes(String shortNotes) {
        this.notes = shortNotes;
    }


    public String getLocation() {
        return location;
    }


    public String getNotes() {
        return notes;
    }


    public int getTeam2Score() {
        return team2Score;
    }
    
    
    public String getSportName() {
        return this.sportName;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    /**
     * Dummy method.
     */
    public void setEndTime(long endTime) {
    }


    /**
     * The match start time, in milliseconds.
     */
    public long getTimestamp() {
        return startTime;
    }


    public void setTimeSummary(String timeSummary) {
        this.timeSummary = timeSummary;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setScores(String scores) {
        this.scores = scores;
    }


    public String getFirstLine() {
        return timeSummary;
    }


    public String getSecondLine() {
        return description;
    }


    public String getThirdLine() {
        return scores;
    }


    public void setPosition(int position) {
        this.position = position;
    }


    public int getPosition() {
        return position;
    }

}
