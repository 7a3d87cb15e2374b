/*
 * Reacts to alarm-list data arriving on the bus. An AlmList update is reduced to two counts,
 * published as tCdcIns values. An AlmHist update is kept and republished in full as a tCdcAlcb. An
 * Alcb request is answered by filtering the kept history with the request's parameters and
 * publishing a new tCdcAlcb. The last AlmHist is the only state carried between calls.
 */
package app.pdm.bridge.alarm.reader;

import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAlcb;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcIns;

import alarm.cdc.AlarmProtocolHandler;
import app.breaker.data.refs.BreakerDataRefs;

public final class AlarmListReader implements iPdmReader{
  
    private tCdcAlmList lastAlmList;//last alarm history, used to answer Alcb requests

    private iPdmPublisher publisher;

    private static tCdcFilter almListFilter = new tCdcFilter(null, "", "CALH", 1, "AlmList", ePdmType.tCdcAlmList,
    true);

    private static tCdcFilter almHistFilter = new tCdcFilter(null, "", "CALH", 1, "AlmHist", ePdmType.tCdcAlmList,
    true);

    private static tCdcFilter alcbFilter = new tCdcFilter(null, "", "CALH", 1, "Alcb", ePdmType.tCdcAlcb,
    false);

    /**
     * The filters are tried in order and only the first match is handled. A publisher must be set
     * before any matching cdc arrives, since every branch calls publishCdc on it.
     */
    @Override
    public void TakeNewCdc(tCdcCommon cdc, long timestamp) {
        // AlmList: publish medium and high alarm counts
        // AlmHist: keep the list and publish it as an Alcb
        // Alcb: answer the request from the kept list
        if (almListFilter.DoWeKeep(cdc)){

            tCdcAlmList almList = (tCdcAlmList)cdc;
            int nbMedium = 0;
            int nbHigh = 0;
            if (almList.getMembers() != null){
                //increment number of alarms based on severity
                for(int i= almList.getMembers().length - 1;i >=0;i--){
                    if(almList.getMembers()[i].getSeverity() == 2){
                        nbMedium++;
                    } else if(almList.getMembers()[i].getSeverity() == 4){
                        nbHigh++;
                    }
                }
            }
            tCdcIns nbMedI = new tCdcIns(BreakerDataRefs.calhAlmMedCnt, nbMedium);
            publisher.publishCdc(nbMedI);

            tCdcIns nbHighI = new tCdcIns(BreakerDataRefs.calhAlmHighCnt, nbHigh);
            publisher.publishCdc(nbHighI); 

        }
        else if (almHistFilter.DoWeKeep(cdc)){

            lastAlmList = (tCdcAlmList)cdc;
            // Passes severity value 7, the same value the Alcb branch uses when a request asks for
            // severity 0.
            tCdcAlm[] askedMembers = AlarmProtocolHandler.filterAlarms(lastAlmList.getMembers(),
            null,
            255,
            7,
            null,
            0);
            
            // Finds the smallest mse among non-null times and the smallest sequence number;
            // members with seqNb 5, 3 and 9 give 3.
            tCdcTime earliestTime2 = new tCdcTime(Long.MAX_VALUE);
            int mostRecentSeq2 = Integer.MAX_VALUE;
            for(int i = askedMembers.length - 1; i >=0; i--){
                tCdcTime finalTime = askedMembers[i].getTime();
                if((finalTime != null)&&(finalTime.getMse()<earliestTime2.getMse())){
                    earliestTime2 = finalTime;
                }
                int mySeq = askedMembers[i].getSeqNb();
                if (mostRecentSeq2>mySeq){
                    mostRecentSeq2 = mySeq;
                }
            }
        // With no members the sequence stays at Integer.MAX_VALUE and is replaced by 1, while the
        // time keeps its initial Long.MAX_VALUE value.
        if(mostRecentSeq2 == Integer.MAX_VALUE){
            mostRecentSeq2 = 1;
        }
        tCdcAlcb newAlcb = new tCdcAlcb(BreakerDataRefs.calhAlcb,
        null,
        earliestTime2,
        mostRecentSeq2,
        255,
        0,
        askedMembers);

        publisher.publishCdc(newAlcb);
        }
        else if (alcbFilter.DoWeKeep(cdc) && lastAlmList != null){

            // Reached only once an AlmHist has been kept; an Alcb that arrives earlier gets no
            // reply.
            tCdcAlcb askedAlcb = (tCdcAlcb)cdc;
            // Maps the asked severity: 0 becomes 7, 4 and 2 pass through unchanged, and any other
            // value, such as 1 or 3, becomes 1. The reply below carries the asked value, not the
            // mapped one.
            int severity = 7;
            int askedSev = askedAlcb.getSeverity();
            if (askedSev == 0)
            {
              // severity 0 asks for all alarms
              severity = 7;
            }
            else if (askedSev == 4)
            {
              severity = 4;
            }
            else if (askedSev == 2)
            {
              severity = 2;
            }
            else {
                severity = 1;
            }
            tCdcTime dateNow = askedAlcb.getMaxTime();
            // A request without a max time uses a new tCdcTime instead, so the DateTimeFormatTI081
            // below is never built from null.
            dateNow = dateNow==null?new tCdcTime():dateNow;

            tCdcAlm[] askedMembers = AlarmProtocolHandler.filterAlarms(
                lastAlmList.getMembers(),
                askedAlcb.getAskedShortName(),
                askedAlcb.getAskedLogBook(),
                severity,
                new DateTimeFormatTI081(dateNow),
                askedAlcb.getMaxSeqNb()
            );
            tCdcTime earliestTime = new tCdcTime(Long.MAX_VALUE);
            int mostRecentSeq = Integer.MAX_VALUE;

            for(int i = askedMembers.length - 1; i >=0; i--){
                tCdcTime finalTime = askedMembers[i].getTime();
                if((finalTime != null)&&(finalTime.getMse()<earliestTime.getMse())){
                    earliestTime = finalTime;
                }
                int mySeq = askedMembers[i].getSeqNb();
                if (mostRecentSeq>mySeq){
                    mostRecentSeq = mySeq;
                }
            }
            if (mostRecentSeq == Integer.MAX_VALUE){
                mostRecentSeq = 1;
            }
            tCdcAlcb newAlcb = new tCdcAlcb(BreakerDataRefs.calhAlcb,
                askedAlcb.getAskedShortName(),
                earliestTime,
                mostRecentSeq,
                askedAlcb.getAskedLogBook(),
                askedAlcb.getSeverity(),
                askedMembers);
                
                publisher.publishCdc(newAlcb);
        }



    }

    @Override
    public final void SetThePublisher(iPdmPublisher publisher) {
      // Compares by identity, so setting the current publisher again does nothing. Otherwise the
      // reader leaves the old publisher before joining the new one, and passing null just detaches
      // it.
      if (this.publisher != publisher)
      {
        iPdmPublisher oldPub = this.publisher; 
        this.publisher = publisher;
        if (oldPub != null)
          oldPub.RemovePdmReader(this);
        if (this.publisher != null)
          this.publisher.AddPdmReader(this);

      }
    }
    @Override
    public final boolean AreYouInterrestIn(ePdmType theType, tCdcORef address, tCdcORef pdmSignalRef) {
        return false;
    }
    
}
