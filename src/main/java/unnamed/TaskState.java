package unnamed;

import com.alnedex.se.biz.StatsCollector;

/**
 * Holds the type, label, and start and end times of a task tracked by the collector.
 */
public class TaskState {
         public TaskState(StatsCollector manager) {
     this.manager = manager;
 }
 final StatsCollector manager;
        public int type;
        public long startTime;
        public long endTime;
        public String label;
    }
