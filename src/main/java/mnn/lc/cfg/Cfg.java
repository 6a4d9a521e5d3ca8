/*
 * Holds the app's settings in public fields and keeps three lists (a ranked table of best results,
 * named groups of member names per side, and two name histories) that it persists to the default
 * SharedPreferences as pipe-separated strings. load() resets to defaults, reads the preference
 * strings, decodes them into the lists and applies the chosen language to the app resources;
 * save() encodes the lists back into strings and commits them. Each list has an encode/decode pair
 * working through a string field (cfgHistoryM/W, cfgBests, cfgGroups), so between load and save
 * the lists are the live state and the strings only carry it to and from storage. The three
 * setters write audio, font and UI mode to preferences at once through commit().
 */
package mnn.lc.cfg;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;

import mnn.lc.MNNLC;
import mnn.lc.R;
import mnn.util.log.Log;

public class Cfg
{
    /////////////////////////////////////////////////////////////////////////////
    //  Members
    /////////////////////////////////////////////////////////////////////////////
    public boolean          cfgAudio;
    public int              cfgFont;
    public boolean          cfgUIMode;
    public String           cfgLanguage;
    public int              cfgTheme;
    public boolean          cfgToday;
    public boolean          cfgSaveHistory;
    public boolean          cfgSaveBests;
    public boolean          cfgClickContacts;
    
    /**
     * Languages the app can switch to; getLocale matches by language code and falls back to the
     * first entry, so the order of this array sets the default.
     */
    private static Locale locales[] = {
        Locale.ENGLISH, Locale.ITALY, Locale.FRANCE, Locale.GERMANY,
        new Locale("es"),
        new Locale("ko"),
        new Locale("zh"),
        new Locale("ja"),
        new Locale("pt"),
        new Locale("sv"),
        new Locale("ru"),
        new Locale("ro"),
        new Locale("no"),
        new Locale("hi"),
        new Locale("ar"),
        new Locale("el"),
        new Locale("pl"),
        new Locale("sk"),
        new Locale("sl"),
        new Locale("tr"),
        new Locale("cs"),
        new Locale("da"),
        new Locale("nl")
    };
    
    /**
     * Slot 0 lists the groups as "0:name|" (men) or "1:name|" (women); slot 1+k holds the
     * "|"-separated members of the k-th listed group, hence MAX_GROUPS+1 slots.
     */
    private              String[]        cfgGroups; 
    /**
     * Encoded histories for men and women, one "|"-terminated entry each; the entry "$" is written
     * in place of that side's current jolly name and turned back into it by historySetJolly.
     */
    private              String          cfgHistoryM;
    private              String          cfgHistoryW;
    /**
     * Encoded best results, one "s1:s2:date:res|" record each, with the date as year/month/day
     * using the zero-based Calendar month, or "-" when there is no date.
     */
    private              String          cfgBests;
    
    /**
     * bests stays sorted by res from highest to lowest and holds at most MAX_BESTS entries; bests,
     * groups and the histories are returned directly by their getters, so callers work on the live
     * lists.
     */
    private ArrayList<BestResult>   bests  = new ArrayList <BestResult>();
    private ArrayList<Group>        groups = new ArrayList <Group>();    
    private ArrayList<String>       histoM = new ArrayList <String>();
    private ArrayList<String>       histoW = new ArrayList <String>();
    
    /**
     * Jolly names for each side; historyEncode writes "$" for an entry equal to them and
     * historySetJolly turns "$" entries back into them.
     */
    private String                  mHistoryJollyMan;
    private String                  mHistoryJollyWoman;
    
    private Log        log;
    private MNNLC activity;
         
    private static final int MAX_BESTS          = 10;
    private static final int MAX_GROUPS         = 6;   
    private static final int MAX_MEMBERS_IN_GROUP = 12;
    private static final int MAX_HISTORIES        = 30;
    private static final int MAX_NAME_LEN         = 32;
    
    private static final String G_START         = "[ ";
    private static final String G_END           = " ]";
    private static final String G_ALL_START     = "{ "; 
    private static final String G_ALL_END       = " }";
    
    /////////////////////////////////////////////////////////////////////////////
    //  Public methods
    /////////////////////////////////////////////////////////////////////////////    
    public Cfg(Log log, MNNLC activity)
    {
        this.log   = log;
        this.activity = activity;
        // Allocated before groupReset, which writes into every slot; the reset calls below then
        // build each list from its default string.
        cfgGroups   = new String[MAX_GROUPS+1];
        
        mHistoryJollyMan   = "Man";
        mHistoryJollyWoman = "Woman";
        
        reset();
        histoReset();
        groupReset();
        bestReset();
    }
    
    public void reset()
    {
        // Mapped through getLocale so a device language not listed in locales becomes English.
        cfgLanguage     = getLocale(Locale.getDefault().getLanguage()).getLanguage();
        cfgTheme         = 0;
        cfgFont          = 0;
        cfgUIMode         = true;
        cfgToday          = false;
        cfgAudio           = true;
        cfgSaveHistory     = true;
        cfgSaveBests       = true;
        cfgClickContacts   = false;
    }
    
    public void histoReset()
    {
        // A lone "$" decodes to one history entry per side, which historySetJolly later replaces
        // with the jolly name.
        cfgHistoryM       = "$";
        cfgHistoryW       = "$";
        historyDecode();       
    }
    
    public void bestReset()
    {
        // An empty string decodes to no results: split yields one empty item, which fails the
        // four-field check in bestDecode.
        cfgBests        = "";
        bestDecode();
    }
    
    public void groupReset()
    {
        for (int i=0; i<cfgGroups.length; i++)
            cfgGroups[i] = "";        
        // Defaults: two groups both named VIP, one of men and one of women, whose members come
        // from slots 1 and 2 in that order.
        cfgGroups[0]     = "0:VIP|1:VIP";
        cfgGroups[1]     = "Brad Pitt|Tom Cruise|George Clooney|Johnny Depp|Orlando Bloom|Roul Bova"; 
        cfgGroups[2]     = "Megan Fox|Angelina Jolie|Jessica Alba|Charlize Theron|Scarlett Johannson|Natalie Portmam|Eva Green|Aishwarya Rai";
        groupDecode();
    }
    
    public void load()
    {
        try
        {
            //  Cfg.Load
            log.Emit(Log.LogLevel_Info, "Loading configuration");
            
            // Resetting first makes every getString/getBoolean fallback below a default value
            // rather than whatever the fields held before.
            reset();

            //
            //  load standard shared preferences
            //
            SharedPreferences prefs = 
                PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            
            cfgLanguage         = prefs.getString ("languagePref",     cfgLanguage);
            // Theme and font are stored as strings, which is why commit() writes the font as
            // ""+cfgFont; a non-numeric value throws, is caught below and ends the load with the
            // earlier fields set and the lists not yet decoded.
            cfgTheme             = Integer.parseInt(prefs.getString ("themePref",    cfgTheme+""));
            cfgFont              = Integer.parseInt(prefs.getString ("fontPref",       cfgFont+""));
            cfgUIMode             = prefs.getBoolean("uimodePref",      cfgUIMode);
            cfgToday              = prefs.getBoolean("todayPref",       cfgToday);
            cfgAudio               = prefs.getBoolean("audioPref",   cfgAudio);
            cfgSaveHistory         = prefs.getBoolean("saveHistoryPref",    cfgSaveHistory);
            cfgSaveBests           = prefs.getBoolean("saveBestsPref",   cfgSaveBests);
            cfgHistoryM       = prefs.getString ("histo1",     cfgHistoryM);
            cfgHistoryW       = prefs.getString ("histo2",   cfgHistoryW);
            cfgBests       = prefs.getString ("bests",         cfgBests);
            
            //
            //  groups
            // 
            for (int i=0; i<cfgGroups.length; i++)
            {
                // A missing key keeps the slot's current string, which after construction is the
                // groupReset default.
                cfgGroups[i] = prefs.getString("groups_"+i, cfgGroups[i]);
            }      
            // Rebuilds the lists from the strings just read; bestDecode re-ranks each record
            // through bestAdd.
            historyDecode();
            bestDecode();
            groupDecode();
            
            trace();
            
            Resources         res = activity.getResources();
            Configuration    conf = res.getConfiguration();
            // Applies the stored language to the app's resources so later string lookups use it.
            conf.locale = getLocale(cfgLanguage);
            res.updateConfiguration(conf, res.getDisplayMetrics());            
        }
        catch (Exception e)
        {
            //  Cfg.Load.Error
            log.EmitException(Log.LogLevel_Error, "configuration load error", e);
        }
    }
    
    public void save()
    {
        try
        {
            //  Cfg.Save
            log.Emit(Log.LogLevel_Info, "Saving configuration");

            // With saving turned off the in-memory history or bests are cleared too, not only the
            // stored copy, because the reset methods decode the default strings back into the
            // lists.
            if (cfgSaveHistory == false)
                histoReset();
            if (cfgSaveBests == false)
                bestReset();

            // The lists hold the current state, so they are encoded first to refresh the strings
            // written below; only histories, bests and group slots are written here.
            historyEncode();
            bestEncode();
            groupEncode();
             
            SharedPreferences            prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            SharedPreferences.Editor    edit   = prefs.edit();            
            
            int    i;
                        
            // histories and bests
            edit.putString("histo1",     cfgHistoryM);
            edit.putString("histo2",   cfgHistoryW);
            edit.putString("bests",         cfgBests);
            
            // group  
            for (i=0; i<cfgGroups.length; i++)
            {
                edit.putString("groups_"+i,         cfgGroups[i]);
            }
            
            edit.commit();
            
            trace();
        }
        catch (Exception e)
        {
            //  Cfg.Save.Error
            log.EmitException(Log.LogLevel_Error, "configuration save error", e);
        }
    }
    
    public void setCfgAudio(boolean val)
    {
        //  Cfg.SetAudio
        log.Emit(Log.LogLevel_Info, "Cfg: Setting audio " + val);
        cfgAudio = val;
        commit();
    }
    
    public void setCfgFont(int font)
    {
        //  Cfg.SetFont
        log.Emit(Log.LogLevel_Info, "Cfg: Setting font " + font);
        cfgFont = font;
        commit();        
    }
    
    public void setCfgUIMode(boolean mode)
    {
        //  Cfg.SetUimode
        log.Emit(Log.LogLevel_Info, "Cfg: Setting uimode " + mode);
        cfgUIMode = mode;
        commit();            
    }
    
    /**
     * Writes only audio, font and UI mode, the values the three setters change; the font goes in
     * as a string to match the parsing in load().
     */
    private void commit()
    {
        SharedPreferences            prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        SharedPreferences.Editor    edit   = prefs.edit();    
        edit.putBoolean("audioPref",    cfgAudio);  
        edit.putString ("fontPref",         ""+cfgFont);  
        edit.putBoolean("uimodePref",       cfgUIMode);  
        edit.commit();        
    }
    
    private void historyEncode()
    {
        // Each entry is followed by "|", so ["Man","A"] with jolly "Man" becomes "$|A|"; the
        // comparison is case-sensitive.
        StringBuilder        sbM = new StringBuilder(512);
        for(String h : histoM)
        {
            if (h.compareTo(mHistoryJollyMan) == 0)
                h = "$";
            sbM.append(h);
            sbM.append("|");
        }
        cfgHistoryM = sbM.toString();
        
        StringBuilder        sbW = new StringBuilder(512);
        for(String h : histoW)
        {
            if (h.compareTo(mHistoryJollyWoman) == 0)
                h = "$";
            sbW.append(h);
            sbW.append("|");
        }
        cfgHistoryW = sbW.toString();        
    }
    
    private void historyDecode()
    {
         histoM.clear();
         // split drops trailing empty strings and the length check drops inner ones, so "$|A||B|"
         // gives ["$","A","B"].
         String itemsM[] = cfgHistoryM.split("\\|");
         for(String m : itemsM)
         {
             if (m.length() > 0)
                 histoM.add(m);
         }         
         histoW.clear();
         String itemsW[] = cfgHistoryW.split("\\|");
         for(String w : itemsW)
         {
             if (w.length() > 0)
                 histoW.add(w);
         }             
    }

    /**
     * Each record ends with "|": s1 "A", s2 "B", no date and res 80 give "A:B:-:80|".
     */
    private void bestEncode()
    {
        StringBuilder    sb = new StringBuilder(1024);
        for (BestResult br : bests)
        {            
            sb.append(br.s1);
            sb.append(':');
            sb.append(br.s2);
            sb.append(':');
            if (br.date != null)
            {
                sb.append(br.date.get(Calendar.YEAR));
                sb.append('/');
                // The zero-based Calendar month is stored as it is, matching the GregorianCalendar
                // constructor in bestDecode, so a date reads back unchanged.
                sb.append(br.date.get(Calendar.MONTH));
                sb.append('/');            
                sb.append(br.date.get(Calendar.DAY_OF_MONTH));
            }
            else
                sb.append("-");
            sb.append(':');
            sb.append(br.res);
            sb.append('|');
        }
        cfgBests = sb.toString();        
    }
    
    private void bestDecode()
    {
        bests.clear();
        String items[] = cfgBests.split("\\|");
        for (int i=0; i<items.length; i++)
        {
            String vars[] = items[i].split("\\:");  
            // Decoding stops at the first record without exactly four fields, including the empty
            // item left by an empty cfgBests; records after it are dropped.
            if (vars.length != 4)
                break;
            GregorianCalendar gc = null;
            if (vars[2].equals("-") == false)
            {
                String dps[] = vars[2].split( "\\/" );  
                // Integer.parseInt throws on a malformed number; when called from load() the
                // exception is caught there.
                gc = new GregorianCalendar(Integer.parseInt(dps[0]), Integer.parseInt(dps[1]), Integer.parseInt(dps[2])); 
            }            
            // Going through bestAdd re-applies ranking, duplicate handling and the MAX_BESTS cap
            // to the stored records.
            bestAdd(vars[0], vars[1], gc, Integer.parseInt(vars[3]));
        }        
    }
    
    private void groupEncode()
    {
        // All slots are cleared first so slots left over from groups that were removed are written
        // out empty.
        for (int i=0; i<cfgGroups.length; i++)
            cfgGroups[i] = "";
                
        int        counter  = 0;
        StringBuilder sbGroups = new StringBuilder(256);
        
        // NB members of group are sorted.
        for (Group g : groups)
        {
            // Groups with an empty name are skipped and take no slot; counter counts only written
            // groups, so member slots stay aligned with the order of names in slot 0.
            if (g.name.length() > 0)
            {                
                sbGroups.append(g.isGroupOfMen ? "0:" : "1:");
                sbGroups.append(g.name);
                sbGroups.append('|');

                StringBuilder fc = new StringBuilder(512);
                for (int i=0; i<g.members.size(); i++)
                {
                    fc.append(g.members.get(i));
                    fc.append("|");
                }
                
                cfgGroups[1+ counter++] = fc.toString();
            }
        }
        
        cfgGroups[0] = sbGroups.toString();
    }
    
    private void groupDecode()
    {
        groups.clear();
        
        String items[] = cfgGroups[0].split("\\|");
        for (int i=0; i<items.length; i++)
        {
            // An item shorter than two characters ends the decode, which covers the empty item
            // from an empty slot 0; the first character chooses the side ("0" men, anything else
            // women) and the name starts after the two-character prefix, so "1:VIP" gives a
            // women's group named VIP.
            if (items[i].length() < 2)
                break;
            if (groups.size() < MAX_GROUPS)
            {
                Group f = new Group(i, items[i].substring(2), items[i].startsWith("0") ? true : false);
                groups.add(f);

                // groups.size()-1 is the index of the group just added, so its members come from
                // slot groups.size(); at most MAX_MEMBERS_IN_GROUP items are read, empty ones
                // included, and the rest are dropped.
                String element[] = cfgGroups[1+groups.size()-1].split("\\|");
                int size = Math.min(MAX_MEMBERS_IN_GROUP, element.length);
                for (int k=0; k<size; k++)
                {
                    if (element[k].length() > 0)
                        f.members.add(element[k]);
                }
                Collections.sort(f.members);
            }
        }       
    }
        
    private void trace()
    {
        // Returns early so none of the strings below are built when event logging is off.
        if (log.isOn(Log.LogLevel_Event) == false)
            return;
        
        //  Cfg.Trace
        log.Emit(Log.LogLevel_Event, "Cfg.Audio= "        +  cfgAudio);
        log.Emit(Log.LogLevel_Event, "Cfg.Language = "    +  cfgLanguage);
        log.Emit(Log.LogLevel_Event, "Cfg.Theme = "        +  cfgTheme);
        log.Emit(Log.LogLevel_Event, "Cfg.Today = "        +  cfgToday);
        log.Emit(Log.LogLevel_Event, "Cfg.Font = "        +  cfgFont);
        log.Emit(Log.LogLevel_Event, "Cfg.UIMode = "        +  cfgUIMode);
        log.Emit(Log.LogLevel_Event, "Cfg.SaveHistory= "    +  cfgSaveHistory);
        log.Emit(Log.LogLevel_Event, "Cfg.SaveBests= "    +  cfgSaveBests);
        log.Emit(Log.LogLevel_Event, "Cfg.Histo1= "        +  cfgHistoryM);
        log.Emit(Log.LogLevel_Event, "Cfg.Histo2= "        +  cfgHistoryW);
        log.Emit(Log.LogLevel_Event, "Cfg.Bests= "        +  cfgBests);
        for (int i=0; i<cfgGroups.length; i++)
            log.Emit(Log.LogLevel_Event, "Cfg.Groups["+i+"]= " +  cfgGroups[i]);
        
        for (int i=0; i<histoM.size(); i++)
            log.Emit(Log.LogLevel_Event, "histoM["+i+"]= " + histoM.get(i));
        for (int i=0; i<histoW.size(); i++)
            log.Emit(Log.LogLevel_Event, "histoW["+i+"]= " + histoW.get(i));
        
        for (int i=0; i<bests.size(); i++)
        {
            BestResult br = bests.get(i);
            log.Emit(Log.LogLevel_Event, "best["+i+"]= " + br.s1 +"+"+br.s2+" = "+br.res+" on "+br.dateStr);
        }
        
        for (int i=0; i<groups.size(); i++)
        {
            Group gr = groups.get(i);
            log.Emit(Log.LogLevel_Event, "group["+i+"]= " + gr.name +" (" + (gr.isGroupOfMen?"M":"W") +") with " +gr.members.size() + " members");
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //  BEST results
    /////////////////////////////////////////////////////////////////////////////
    public static class BestResult
    {
        /**
         * Unchanging record of one best result; dateStr is the display form dd/mm/yyyy with a
         * one-based month, or "-" without a date.
         */
        public final String    dateStr;
        public final String    s1;
        public final String    s2;
        public final int    res;
        public final GregorianCalendar date;
        public BestResult(String s1, String s2, GregorianCalendar date, int res)
        {
            this.s1 = s1;
            this.s2 = s2;
            this.date = date;
            this.res = res;
            if (date == null)
                this.dateStr = "-";
            else
            {
                // Example: DAY_OF_MONTH 5 and MONTH 0 give "05/01/" followed by the year; the +1
                // turns the zero-based Calendar month into the usual number.
                int        dd = date.get(Calendar.DAY_OF_MONTH);
                int        mm = date.get(Calendar.MONTH)+1;
                int        yyyy = date.get(Calendar.YEAR);
                dateStr = new StringBuilder().append(dd<10 ? "0" : "").append(""+dd)
                                             .append(mm<10 ? "/0" : "/").append(""+mm)
                                             .append("/").append(""+yyyy).toString();
            }
        }
    }
    
    /**
     * Keeps bests ordered from highest res down and returns whether the result was stored. A full
     * table rejects anything not above its last entry; a pair already present (same s1 and s2
     * ignoring case, in that order) is replaced only by a higher res and is otherwise rejected.
     */
    public boolean bestAdd(String s1, String s2, GregorianCalendar date, int res)
    {
        // check max
        if (bests.size() >= MAX_BESTS)
        {
            // check worst position
            BestResult br = bests.get(bests.size()-1);
            if (res <= br.res)
                return false;
        }

        // check if present
        for (int i=0; i<bests.size(); i++)
        {
            BestResult br = bests.get(i);
            if ((br.s1.compareToIgnoreCase(s1) == 0) && (br.s2.compareToIgnoreCase(s2) == 0))
            {
                if (res > br.res)
                {
                    // remove from old poistion
                    log.Emit(Log.LogLevel_Event, "Removing "+ br.s1 + "+"+br.s2+" at old position: " + i );
                    bests.remove(i);
                }
                else 
                    return false;
                break;
            }
        }
        
        // compute position
        int pos = 0;
        // The new entry goes before the first lower res, so ties rank after existing results: with
        // res 90, 70, 50 a new 70 lands at index 2.
        for (; pos<bests.size(); pos++)
        {
            BestResult br = bests.get(pos);
            if (res > br.res)
                break;
        }

        bests.add(pos, new BestResult(s1, s2, date, res));
        // Inserting a new pair into a full table pushes the lowest entry out, keeping the size at
        // MAX_BESTS; replacing an existing pair never grows the list.
        if (bests.size() > MAX_BESTS)
            bests.remove(bests.size()-1);
        
        trace();
        
        return true;
    }

    public ArrayList<BestResult>  bestGet()
    {
        return bests;
    }
    
   
    /**
     * Finds the first entry equal in res, s1, s2 and dateStr, comparing case-sensitively, and
     * removes that one entry; nothing changes if none matches.
     */
    public void bestsRemove(BestResult br)
    {
        for (int i=0; i<bests.size(); i++)
        {
            BestResult abr = bests.get(i);
            if (br.res == abr.res && br.s1.compareTo(abr.s1)==0
                    && br.s2.compareTo(abr.s2)==0 && br.dateStr.compareTo(abr.dateStr)==0)
            {
                bests.remove(abr);
                break;
            }
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //  GROUPS
    /////////////////////////////////////////////////////////////////////////////
    public static class Group
    {
        public Group(int idx, String name, boolean isGroupOfMen)
        {
            this.idx = idx; 
            this.name = name;
            // nameEx is the "[ name ]" form shown in history lists and matched by historySearch;
            // it is built once here, so it keeps the name given to the constructor.
            this.nameEx = G_START + name + G_END;
            this.isGroupOfMen = isGroupOfMen;
            this.members = new ArrayList <String>();
        }
        
        public final boolean isEmpty()
        {
            return members.size() == 0;
        }
        
        public final int size()
        {
            return members.size();
        }
        
        public boolean canAddMember()
        {
            return members.size() < MAX_MEMBERS_IN_GROUP;
        }
        
        public boolean canDelMember()
        {
            return members.size() > 0;
        }
        
        /**
         * Returns 0 on success or a string resource id for the error. "|" is refused because it
         * separates members in the stored slot; the duplicate check is case-sensitive, members
         * stay sorted after each add, and the size limit is only checked by canAddMember.
         */
        public int addElement(String element)
        {
            if ((element == null) || element.length() == 0 || (element.indexOf("|") >= 0)
                    || (element.length() > MAX_NAME_LEN))
            {
               // Group.SingleGroup.AddError
               return R.string.single_group_add_err_invalid_name; 
            }
            if (members.contains(element))
            {
               // Group.SingleGroup.AddError
               return R.string.single_group_add_err_exists; 
            }
        
            members.add(element);
            Collections.sort(members);
            return 	0;       
        }
        
        public void removeElement(String element)
        {
            members.remove(element);
        }
        
        public  boolean selected;
        public  int               idx;
        public  String            name;
        public  String            nameEx;
        public  boolean           isGroupOfMen;
        public  ArrayList<String> members; 
    };
        
    /**
     * Orders groups by name, case-sensitively; groupAdd re-sorts with it after each addition.
     */
    private static class GroupComparator implements Comparator<Group>
    {
        @Override
        public int compare(Group o1, Group o2)
        {
            return o1.name.compareTo(o2.name);
        }
    }
    
    public boolean groupCanAdd()
    {
        return groups.size() < MAX_GROUPS;
    }
    
    public boolean groupCanDel()
    {
        return groups.size() > 0;
    }
    
    /**
     * Returns 0 on success or a string resource id. A name may be used once for each side: the
     * duplicate check ignores case but only counts a clash with a group of the same side. The new
     * group's idx is the list size before adding, and the list is then re-sorted by name.
     */
    public int groupAdd(String name, boolean isGroupOfMen)
    {
        if ((name == null) || (name.length() == 0) || (name.indexOf("|") >= 0)
             || (name.length() > MAX_NAME_LEN))
        {
           // Group.SingleGroup.AddError
            return R.string.single_group_add_err_invalid_name; 
        }
        if (groupCanAdd() == false)
        {
            // Group.Add.AddMax
            return R.string.groups_add_err_max; 
        }        
        for (Group f : groups)
        {
            if (f.name.compareToIgnoreCase(name) == 0)
            {
                if (f.isGroupOfMen == isGroupOfMen)
                    return R.string.groups_add_err_exists;                
            }
        }
        groups.add(new Group(groups.size(), name, isGroupOfMen));
        Collections.sort(groups, new GroupComparator());
        trace();
        return 0;       
    }
    
    public void groupRemove(Group group)
    {
        groups.remove(group);
    }
    
    /**
     * Accepts the "{ name }" header from historyGetEx: the two-character markers are cut off and
     * the name is matched case-sensitively against groups of the side given by target; any other
     * text, or a target that is neither constant, gives null.
     */
    public  Group groupSearch(String nameEx, int target)
    {
        if (nameEx.startsWith(G_ALL_START) && nameEx.endsWith(G_ALL_END))
        {
            nameEx =  nameEx.substring(2, nameEx.length() - 2);
            for (Group g : groups)
            {
                if (g.name.compareTo(nameEx) == 0)
                {
                    if (g.isGroupOfMen == true && target == MNNLC.CONST_MAN)
                        return g;
                    if (g.isGroupOfMen == false && target == MNNLC.CONST_WOMAN)
                        return g;
                }
            }
        }
        return null;
    }
    
    public ArrayList<Group>  groupGet()
    {
        return groups;        
    }
    
    /**
     * Tries "prefix 1", "prefix 2" and so on and returns the first name no group uses, ignoring
     * case; with groups "Group 1" and "group 2" and prefix "Group" it returns "Group 3".
     */
    public String groupGetNameForNew(String prefix)
    {
        int     num = 0;
        String name = "";
        
        do 
        {
            name = prefix + " " + ++num;
            boolean found = false;
            for (Group g : groups)
            {
                if (g.name.compareToIgnoreCase(name) == 0)
                {
                    found = true;
                    break;
                }
            }
            if (found == false)
                break;
        }
        while (true);
        
        return name;
    }
    
    /**
     * True only for a non-null text in the "{ name }" form that historyGetEx puts at the top of a
     * group's list.
     */
    public boolean groupCheckAll(String text)
    {
        if (text != null)
        {
            if (text.startsWith(G_ALL_START) && text.endsWith(G_ALL_END))
                return true;
            else
                return false;
        }
        return false;
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //  History
    /////////////////////////////////////////////////////////////////////////////
    public void historyAdd(String name, int target)
    {
        //  Cfg.Add
        // The jolly name is listed as itself, which historyEncode stores as "$"; a "$" not yet
        // mapped by historySetJolly is dropped so the jolly is not listed twice.
        if (((target == MNNLC.CONST_MAN) && (name.compareTo(mHistoryJollyMan) == 0) )||
                ((target == MNNLC.CONST_WOMAN) && (name.compareTo(mHistoryJollyWoman) == 0)))
        {
            historyGet(target).remove("$");
        }

        //
        // manage history       
        //
        ArrayList<String> histo = (target == MNNLC.CONST_MAN ? histoM : histoW);
        
        // Moves the name to the front: removing an earlier copy first keeps each name once, and a
        // list over MAX_HISTORIES loses its last, oldest entry. Example: [A,B,C] plus B gives
        // [B,A,C].
        histo.remove(name);
        histo.add(0, name);
        if (histo.size() > MAX_HISTORIES)
            histo.remove(histo.size()-1);
    }
    
    /**
     * Any type other than CONST_MAN returns the women's list.
     */
    public ArrayList<String>  historyGet(int type)
    {
        return type == MNNLC.CONST_MAN ? histoM : histoW;    
    }
    
    /**
     * With no group, builds one side's list: "[ name ]" for each non-empty group of that side, in
     * group order, then that side's history. With a group, type is ignored and the list is the "{
     * name }" header, which groupSearch and groupCheckAll recognise, followed by its non-empty
     * members.
     */
    public ArrayList<String>  historyGetEx(int type, Group group)
    {
        ArrayList<String> out = new ArrayList<String>();
        if (group == null)
        {
            boolean gg = type == MNNLC.CONST_MAN;
            for (Group f : groups)
            {
                if (f.isGroupOfMen == gg)
                {
                   if (f.isEmpty() == false)
                         out.add(f.nameEx);
                }
            }
            out.addAll(gg ? historyGet(MNNLC.CONST_MAN) : historyGet(MNNLC.CONST_WOMAN));
        }
        else
        {
            out.add(G_ALL_START + group.name + G_ALL_END);
            for (String elem : group.members)
            {
                if (elem.length() > 0)
                    out.add(elem);
            }
        }
        return out;
    }
   
    /**
     * Matches the "[ name ]" entries produced by historyGetEx, case-sensitively and only within
     * the given side.
     */
    public Group historySearch(String sel, boolean men)
    {
        for (Group g : groups)
        {
            if ((g.nameEx.compareTo(sel) == 0) && (men == g.isGroupOfMen))
                return g;
        }
        return null;
    }
    
    /**
     * Only "$" entries are replaced; entries holding an earlier jolly name keep it, and from now
     * on historyEncode turns only the new names into "$".
     */
    public void historySetJolly(String jollyMan, String jollyWoman)
    {
        mHistoryJollyMan   = jollyMan;
        mHistoryJollyWoman = jollyWoman;
        
        for (int i=0; i<histoM.size(); i++)
        {
            if (histoM.get(i).compareTo("$") == 0)
                histoM.set(i, mHistoryJollyMan);
        }
        for (int i=0; i<histoW.size(); i++)
        {
            if (histoW.get(i).compareTo("$") == 0)
                histoW.set(i, mHistoryJollyWoman);
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    //  private Methods
    /////////////////////////////////////////////////////////////////////////////
    private static Locale getLocale(String lang)
    {
        for (int i=0; i<locales.length; i++)
        {
            if (locales[i].getLanguage().compareToIgnoreCase(lang) == 0)
                return locales[i];
        }        
        return locales[0];
    }
    
};
