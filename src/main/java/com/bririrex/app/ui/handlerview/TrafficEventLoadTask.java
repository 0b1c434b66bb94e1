/*
 * Loads the traffic event for the id on the nearby view's event card at tap time, then opens its
 * story. The id is captured in the constructor. If the card is closed or replaced in the meantime,
 * both the background step and onPostExecute stop.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;

  class TrafficEventLoadTask extends AsyncTask {
    final TrafficEventClickListener parentListener;
    long trafficEventId;
    TrafficEventLoadTask(TrafficEventClickListener parentListener) {
      super();
      this.parentListener = parentListener;
      trafficEventId = parentListener.nearbyView.eventCard.location.id;
    }
    
    @Override
    protected Object doInBackground(Object[] objects) {
      return loadEvent(objects);
    }
    
    @Override
    protected void onPostExecute(Object o) {
      applyEvent((TrafficEvent) o);
    }
    
    protected TrafficEvent loadEvent(Object... objects) {
      if (parentListener.nearbyView.eventCard == null || parentListener.nearbyView.eventCard.location.id != trafficEventId) {
        return null;
      }
      // An event already cached on the card with the same id is reused instead of calling
      // trafficApi.
      if (parentListener.nearbyView.eventCard.trafficEvent != null && parentListener.nearbyView.eventCard.trafficEvent.id == trafficEventId) {
        return parentListener.nearbyView.eventCard.trafficEvent;
      }
      return parentListener.nearbyView.trafficApi.getTrafficEvent(trafficEventId).value;
    }
    
    protected void applyEvent(TrafficEvent event) {
      if (event == null) {
        return;
      }
      if (!parentListener.nearbyView.isShown() || parentListener.nearbyView.eventCard == null || parentListener.nearbyView.eventCard.location.id != trafficEventId) {
        return;
      }
      parentListener.nearbyView.eventCard.trafficEvent = event;
      Resfrag story = event.story;
      if (story != null) {
        // The story gets a copy of the event without its story before openDetail. A null story
        // opens nothing, but the event is still cached on the card.
        story.trafficEvt = event.copyNoStory();
        parentListener.nearbyView.openDetail(story);
      }
    }
  }
