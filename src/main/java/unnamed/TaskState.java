package unnamed;

import com.alnedex.se.biz.StatsCollector;

/**
 * Holds the failure count, label, and start and end times of a task tracked by the collector.
 */
public class TaskState {
         public TaskState(StatsCollector collector) {
     this.collector = collector;
 }
 final StatsCollector collector;
        public int count;
        public long startTime;
        public long endTime;
        public String label;
    }
