/*
 * Holds one named section of the exam timetable, nested as section, entries and notes. Every name
 * and list is fixed at construction.
 */
package com.pridevio.gcs;

import java.util.ArrayList;

/**
 * One section of the exam timetable: its name and its entries, each with its notes.
 */
public class TimetableSection {
    private final String name;
    private final ArrayList<TimetableEntry> entries;

    public TimetableSection(String name, ArrayList<TimetableEntry> entries) {
        this.name = name;
        // The list is stored as passed, not copied, so getEntries returns the caller's own list
        // and later changes to it show here.
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TimetableEntry> getEntries() {
        return entries;
    }

    public static class TimetableEntry {
        private final String name;
        private final ArrayList<EntryNote> notes;

        public TimetableEntry(String name, ArrayList<EntryNote> notes) {
            this.name = name;
            // Same for notes: the caller's list is kept and returned by getNotes.
            this.notes = notes;
        }

        public String getName() {
            return name;
        }

        public ArrayList<EntryNote> getNotes() {
            return notes;
        }

        public static class EntryNote {
            private final String text;
            private final String extra;

            public EntryNote(String text, String extra) {
                this.text = text;
                this.extra = extra;
            }

            public String getText() {
                return text;
            }
        }
    }
}
