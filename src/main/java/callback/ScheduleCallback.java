/*
 * getSchedule reports here; a JSON array answer gives one Schedule per element.
 */
package callback;

import java.util.List;

import model.ApiError;
import model.Schedule;

/** Receives the user's upcoming schedule. */
public interface ScheduleCallback {
    void onSuccess(List<Schedule> results);

    void onError(Exception e);

    void onErrorResponse(ApiError error);
}
