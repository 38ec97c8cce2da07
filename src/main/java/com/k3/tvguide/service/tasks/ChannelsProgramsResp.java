/*
 * Gson response body that maps each channel name to the list of programs returned for it.
 */
package com.k3.tvguide.service.tasks;

import com.k3.tvguide.models.Program;

import java.util.List;
import java.util.Map;

class ChannelsProgramsResp {
    public Map<String, List<Program>> channels;
}
