package com.alnedex.se.config;

/**
 * The result PiflowInfoManager.updateReport hands to its callback once a report is taken.
 */
public class ReportResult {
}
