/*
 * Keeps thirteen protection setting elements in step between a configurable source device and a
 * PDM publisher bus: long delay, short delay, instantaneous and ground fault for each of setting
 * groups A, B and fallback, plus one earth fault element. processWave is called repeatedly, and
 * each call does one step. It finds the device wave, picks a publisher, and then either rereads
 * one queued element or asks the source for the settings of the type under typeIndex. The source
 * answers through onConfigChanged, which applies the settings to the elements and publishes their
 * SGCBs and common data. Bus writes arrive through TakeNewCdc and tryRun; edits open a session on
 * the SessionManager, and committed edits go to the source and are queued for reread. onDataReady
 * must have supplied a source before processWave runs.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.toli2pdm.common.FirmwareRevisionReader;
import com.welvibex.pdm.toli2pdm.protsettings.SessionCallback;
import com.welvibex.pdm.toli2pdm.protsettings.SessionManager;
import com.welvibex.pdm.toli2pdm.protsettings.SessionProxy;

import app.timing.tasks.TimerService;
import app.routing.Endpoint;
import app.status.StatusNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ProtectionCoordinator
  implements ProtectionListener, iPdmReader, SessionProxy
{
  private static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ProtectionCoordinator.class);
  /**
   * Scale factors of 1, 0.1 and 0.01 for scaled values.
   */
  public static final tCdcScaledValueConfig UNIT_SCALE = new tCdcScaledValueConfig(1.0F);
  public static final tCdcScaledValueConfig TENTH_SCALE = new tCdcScaledValueConfig(0.1F);
  public static final tCdcScaledValueConfig HUNDREDTH_SCALE = new tCdcScaledValueConfig(0.01F);
  /**
   * Every element type except EarthFault gets these three groups through groupsFor; reset builds
   * one element of each such type per entry.
   */
  protected static final com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup[] SETTING_GROUPS = { com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.SETTING_GROUP_A, com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.SETTING_GROUP_B, com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.SETTING_GROUP_FALLBACK };
  protected static final com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup[] EARTH_FAULT_GROUPS = { com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.UNKNOWN };
  protected static final int[] LOW_TYPE_CODES = { 0, 1 };

  protected static final int[] MID_TYPE_CODES = { 2, 3 };
  protected static final int[] ALT_TYPE_CODES = { 7, 5 };

  protected static final int[] THRESHOLD_CODES = { 0, 9, 17, 29, 74 };
  /**
   * Passes only the tCdcAsg whose object reference matches "LPHD" instance 1 and "ARtg"; its float
   * set magnitude is pushed to every element in TakeNewCdc.
   */
  private static tCdcFilter FILTER = new tCdcFilter(null, null, "LPHD", 1, 
    "ARtg", ePdmType.tCdcAsg, true);

  /**
   * Last GetReadersNeedsVersion seen; when it differs from the publisher's value, processWave
   * calls refreshAll once.
   */
  private int publisherVersion = 0;
  /**
   * lastWave holds the source state version last handled; maxWave is the highest address among
   * devices whose type has bit 0x2 set, or 0 when there is none.
   */
  private int lastWave = 0; private int maxWave = 0;
  /**
   * delayLevel only moves down through updateDelayLevel, except that TakeNewCdc sets it to 2.
   * typeIndex is the polling cursor 0..4 into currentType.
   */
  private int delayLevel = 0; private int typeIndex = 0;
  /**
   * Elements waiting to have their settings reread. TakeNewCdc fills it under a lock on the queue,
   * and processWave drains one element per call.
   */
  private Queue<ProtectionBase> pendingQueue = new ConcurrentLinkedQueue();

  private float setMagnitude = 0.0F;
  /**
   * 0 when no session is open; -1 after beginPending, until flushPending or reset sends it back to
   * 0.
   */
  private int pendingState = 0;
  private iPdmPublisher publisher;
  private iPdmPublisher defaultPublisher;
  private ProtectionConfigurable source;
  private com.welvibex.pdm.toli2pdm.protsettings.SessionManager listener = null;
  private List<ProtectionBase> elements;

  /**
   * Closes the open session once no element is left edited, and returns pendingState to 0 so that
   * the next edit can open a new one.
   */
  private void flushPending()
  {
    if ((this.listener != null) && (this.pendingState == -1)) {
      this.listener.onSessionClosed(this.pendingState);
      this.pendingState = 0;
    }
  }

  public static int[] getMidCodes() {
    return MID_TYPE_CODES;
  }

  /**
   * Maps typeIndex 0..4 to the five protection types, in the same order that updateDelayLevel
   * numbers them; any other index gives null.
   */
  private com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type currentType() {
    switch (this.typeIndex) {
    case 0:
      return com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.LongDelay;
    case 1:
      return com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.ShortDelay;
    case 2:
      return com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.Instantaneous;
    case 3:
      return com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.GroundFault;
    case 4:
      return com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.EarthFault;
    }
    return null;
  }

  /**
   * The result depends only on the firmware version reported by FirmwareRevisionReader. When it is
   * above 1, processWave detaches from the publisher and tryRun declines every batch.
   */
  private boolean isStubRunning()
  {
    LOG.debug(
      "isW2StubRunning : wave {}", 
      FirmwareRevisionReader.getInstance()
      .getFirmwareVersion());
    return FirmwareRevisionReader.getInstance().getFirmwareVersion() > 1;
  }

  /**
   * Opens a session on the listener only from the idle state, so a second edit inside the same
   * session does not notify the listener again.
   */
  private void beginPending()
  {
    if ((this.listener != null) && (this.pendingState == 0)) {
      this.pendingState = -1;
      this.listener.onSessionOpened(this.pendingState);
    }
  }

  /**
   * Runs only when a publisher is set, so elements are never asked to update their publish state
   * while they have no publisher.
   */
  private final void refreshAll() {
    if (this.publisher != null)
      for (ProtectionBase pb : this.elements)
        pb.updatePublishState();
  }

  /**
   * Keeps the smallest level seen; a negative current value is always replaced. For example, with
   * delayLevel 3, a ShortDelay maps to 1 and delayLevel becomes 1, while a later GroundFault (3)
   * leaves it at 1.
   */
  private void updateDelayLevel(com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type type)
  {
    int level;
    switch (type) {
    case LongDelay:
      level = 0; break;
    case ShortDelay:
      level = 1; break;
    case Instantaneous:
      level = 2; break;
    case GroundFault:
      level = 3; break;
    case EarthFault:
      level = 4; break;
    default:
      level = 5;
    }
    if ((this.delayLevel < 0) || (this.delayLevel > level))
      this.delayLevel = level;
  }

  /**
   * Names come out in the same order as groupsFor, so index i of the names matches index i of the
   * groups given to an element.
   */
  public static String[] settingGroupNames(com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type type)
  {
    com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup[] groups = 
      groupsFor(type);
    String[] names = new String[groups.length];
    for (int idx = 0; idx < groups.length; idx++) {
      names[idx] = groups[idx].getName();
    }
    return names;
  }

  public static com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup[] groupsFor(com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type type) {
    return type == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.EarthFault ? EARTH_FAULT_GROUPS : 
      SETTING_GROUPS;
  }

  @Override
  public final boolean AreYouInterrestIn(ePdmType cdcType, 
    tCdcORef firstLevelElement, tCdcORef fcElement)
  {
    return false;
  }

  @Override
  public final void SetThePublisher(iPdmPublisher pub)
  {
    if (this.publisher == pub)
      return;
    this.publisher = pub;
    for (ProtectionBase pb : this.elements)
      pb.setPublisher(this.publisher);
    if (this.publisher != null)
      this.publisher.AddPdmReader(this);
  }

  @Override
  public void TakeNewCdc(tCdcCommon cdc, long syncFlags)
  {
    if ((FILTER.DoWeKeep(cdc)) && ((cdc instanceof tCdcAsg))) {
      float setMag = ((tCdcAsg)cdc).getFloatSetMag();
      // Elements are updated only when the magnitude actually changes, so repeated identical ASGs
      // cost nothing.
      if (this.setMagnitude != setMag) {
        this.setMagnitude = setMag;
        for (ProtectionBase pe : this.elements) {
          pe.setSetMag(setMag);
          if ((pe.getType() == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.Instantaneous) && (pe.getSetMag(false) > 0.0F))
            this.delayLevel = 2;
        }
      }
    }
    else if ((cdc instanceof tCdcSgcb))
    {
      tCdcSgcb sgcb = (tCdcSgcb)cdc;
      // an edited SGCB whose active group is the fallback group is ignored
      if ((com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.SETTING_GROUP_FALLBACK.getName().equals(sgcb.anySettingGroupName(sgcb.getActiveSettingGroup()))) && 
        (sgcb.isEdited()))
      {
        return;
      }
      synchronized (this.pendingQueue) {
        for (ProtectionBase element : this.elements)
        {
          // An element whose resolved group is its own group is queued for reread, even when the
          // SGCB is addressed to a different logical device.
          if ((element.resolveGroup(sgcb.getDst(), sgcb.getEditSettingGroup())) && 
            (element.getResolvedGroup() == element
            .getGroup()))
          {
            this.pendingQueue.add(element);
          }
          if (!element.getRef().equalsIgnoreLdName(sgcb.getDst()))
            continue;
          // hosted means the element already holds an edited SGCB of its own. immediate means the
          // incoming SGCB is itself an edit.
          boolean hosted = (element.toSgcb() != null) && (element.toSgcb().isEdited());
          boolean immediate = sgcb.isEdited();
          // Resets the element when its group no longer fits the incoming SGCB: it hosts an edit
          // for another group, it has no SGCB yet, or its active group differs. After the reset
          // its SGCB is republished.
          if (((hosted) && (element.getResolvedGroup() != element.getGroup())) || (element.toSgcb() == null) || 
            (element.toSgcb().getActiveSettingGroup() != sgcb.getActiveSettingGroup()))
          {
            element.reset(true);
            if ((element.getType() == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.LongDelay) && (immediate)) {
              // The long delay pickup is the edited value when positive, otherwise the current
              // value. It is pushed to every element of the same group, and only elements whose
              // edited value changed are marked edited and republished.
              float longPickup = element.getSetMag(true) > 0.0F ? element.getSetMag(true) : 
                element.getSetMag(false);
              for (ProtectionBase pb : this.elements) {
                float existing = pb.getFloat(true);
                pb.applyGroupMag(longPickup, element.getGroup(), true);
                if (existing != pb.getFloat(true)) {
                  pb.setEdited(true);
                  if (this.publisher != null) {
                    this.publisher.publishCdc(pb.toSgcb(), 6000L);
                  }
                }
              }
            }
            if (this.publisher != null)
              this.publisher.publishCdc(element.toSgcb(), 6000L);
            continue;
          }
          if (immediate) {
            // A config that cannot be built from the incoming SGCB is ignored. Otherwise the
            // session is opened before the element is changed, so the listener sees the open
            // before any edited state.
            ProtectionConfig cfg = element.buildConfigFromSgcb(sgcb, true);
            if (cfg != null) {
              if (this.pendingState == 0) {
                beginPending();
              }
              element.applyConfig(cfg, true);
              element.refresh();
              element.setEdited(true);
              if (this.publisher != null) {
                this.publisher.publishCdc(element.toSgcb(), 6000L);
              }
              if (element.getType() == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.LongDelay) {
                float longPickup = element.getSetMag(true) > 0.0F ? element.getSetMag(true) : element
                  .getSetMag(false);
                for (ProtectionBase pb : this.elements) {
                  float existing = pb.getFloat(true);
                  pb.applyGroupMag(longPickup, element.getGroup(), true);
                  if (existing != pb.getFloat(true)) {
                    pb.setEdited(true);
                    if (this.publisher != null) {
                      this.publisher.publishCdc(pb.toSgcb(), 6000L);
                    }
                  }
                }
              }
            }
            continue;
          }
          // A non-edit SGCB that arrives while this element hosts an edit commits all edited
          // elements. Each becomes a config, is passed to the source together with maxWave, is
          // queued for reread, and is then reset without edit state.
          if (hosted) {
            for (ProtectionBase pb : this.elements)
            {
              if (pb.isEdited()) {
                ProtectionConfig cfg = pb.toConfig(true);
                if (cfg != null) {
                  // When a timer service exists, slot 16 is set to the session key of the SGCB's
                  // source for the duration of the hand-off and is cleared afterwards.
                  if (TimerService.instance != null) {
                    iPdmUserMngt mgr = this.publisher.GetPdmUserMngt();
                    if ((mgr instanceof app.cdc.session.SessionManager)) {
                      TimerService.instance.setValue(16, ((app.cdc.session.SessionManager)mgr)
                          .getSessionKey(cdc.getSrc()));
                    }
                  }

                  this.source.isEnabledFor(this.maxWave, cfg);
                  this.pendingQueue.add(pb);
                  updateDelayLevel(cfg.getType());
                  if (TimerService.instance != null)
                  {
                    TimerService.instance.clear();
                  }
                }
                pb.reset(false);
                updateDelayLevel(pb.getType());
              }
            }
          }
        }
      }
    }
    // The session stays open while any element is still edited. It closes only after the last edit
    // has been committed or reset.
    if (this.pendingState == -1)
    {
      boolean continuing = false;
      for (ProtectionBase element : this.elements) {
        continuing |= element.isEdited();
      }
      if (!continuing)
        flushPending();
    }
  }

  @Override
  public synchronized boolean tryRun(int context, List<tCdcSgcb> cdc, SessionCallback callback)
  {
    if ((this.maxWave != 0) && (!isStubRunning()))
    {
      boolean succeeded = (context != -1) || (this.pendingState == -1);
      if (succeeded)
        callback.onSuccess();
      boolean found = false;
      for (tCdcSgcb item : cdc) {
        boolean matched = false;
        for (ProtectionBase element : this.elements) {
          if (item.getDst().equals(element.getRef())) {
            found = true;
            matched = true;
            break;
          }
        }
        if ((found) && (!matched)) {
          callback.onSuccess();
          return true;
        }
      }

      if (!found) {
        return false;
      }
      // Each item goes through TakeNewCdc with syncFlags 0, then onFailure is called unless
      // onSuccess was already called above.
      for (tCdcSgcb item : cdc) TakeNewCdc(item, 0L);
      if (!succeeded)
        callback.onFailure();
      return true;
    }

    return false;
  }

  @Override
  public final void onConfigChanged(int wave, ProtectionConfig config, com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup group)
  {
    // Accepts configs for a non-positive wave or for the current maxWave, so answers from an
    // earlier device wave are dropped.
    if ((config != null) && ((wave <= 0) || (wave == this.maxWave)))
    {
      // For CURRENT_SETTINGS, the notifier state is true exactly when the active group is the
      // fallback group, and elements of the config's type record that group as current.
      if (group == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.CURRENT_SETTINGS) {
        StatusNotifier.getInstance().setState(
          config.getSettingGroup() == 
          com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.SETTING_GROUP_FALLBACK);
      }
      // A negative wave still updates the elements and their common data, but it never republishes
      // SGCBs.
      boolean allGroups = wave >= 0;
      for (ProtectionBase pb : this.elements) {
        if ((group == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.CURRENT_SETTINGS) && (pb.getType() == config.getType())) {
          pb.setCurrentGroup(config.getSettingGroup());
        }
        // Elements that reject the config, or still have a negative set magnitude, publish
        // nothing. Without a publisher nothing is published at all.
        if ((!pb.applyConfig(config, false)) || (this.publisher == null) || (pb.getSetMag(false) < 0.0F)) {
          continue;
        }
        // A long delay config spreads its pickup current to every element for that element's
        // group, without marking edits.
        if (pb.getType() == com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type.LongDelay) {
          float pickup = config.getPickupCurrent();
          for (ProtectionBase pd : this.elements) {
            pd.applyGroupMag(pickup, pb.getGroup(), false);
          }
        }

        if (pb.isGroupMatch()) {
          for (tCdcCommon node : pb.getCommons(false))
            this.publisher.publishCdc(node, 6000L);
        }
        // The SGCB is published only when the resolved group is UNKNOWN or equals the element's
        // own group.
        if ((!allGroups) || ((pb.getResolvedGroup() != com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.UNKNOWN) && (pb.getResolvedGroup() != pb.getGroup()))) continue;
        this.publisher.publishCdc(pb.toSgcb(), 6000L);
      }
    }
  }

  @Override
  public void onDataReady(ProtectionConfigurable wrapper)
  {
    if (this.source != wrapper) {
      this.source = wrapper;
      wrapper.addListener(this);
    }
  }

  /**
   * Always returns false; its work is in its side effects.
   */
  public final boolean processWave()
  {
    int version = this.source.getStateVersion();
    if (this.lastWave != version) {
      // maxWave still 0 on a version change means no device was found last time, so the elements
      // are rebuilt before the new scan.
      if (this.maxWave == 0)
        reset();
      this.lastWave = version;
      this.maxWave = 0;

      this.source.refreshDevices();

      Endpoint[] wExtensions = this.source.getDevices();
      if (wExtensions == null) {
        return false;
      }
      if (wExtensions.length == 0) {
        return false;
      }
      // Scans devices whose type has bit 0x2 set and keeps the largest address value. For example,
      // addresses 3 and 5 give maxWave 5.
      for (int t = wExtensions.length - 1; t >= 0; t--) {
        if ((wExtensions[t].getType() & 0x2) != 0) {
          int wave = wExtensions[t].getAddress().getValue();
          if (this.maxWave < wave) {
            this.maxWave = wave;
          }

        }

      }

      // Tells the listener this proxy can serve once a device is present and firmware version is
      // not above 1.
      if ((this.maxWave > 0) && (this.listener != null) && (!isStubRunning())) {
        this.listener.updateProxyResult(this, Boolean.valueOf(true));
      }
    }

    if ((this.publisher != null) && (this.publisherVersion != this.publisher.GetReadersNeedsVersion())) {
      this.publisherVersion = this.publisher.GetReadersNeedsVersion();
      refreshAll();
    }
    if (this.maxWave > 0) {
      // At firmware version above 1 this object unregisters and drops its publisher, and the
      // listener gets a null result. This happens only when a publisher was still set.
      if (isStubRunning()) {
        if (this.publisher != null) {
          this.publisher.RemovePdmReader(this);
          SetThePublisher(null);
          if (this.listener != null)
            this.listener.updateProxyResult(this, null);
        }
        return false;
      }

      // Without a bus publisher, the default publisher set through setDefaultPublisher is used,
      // and the listener is told again that the proxy is available.
      iPdmPublisher workPublisher = this.publisher;
      if (workPublisher == null) {
        if (this.listener != null)
          this.listener.updateProxyResult(this, Boolean.valueOf(true));
        workPublisher = this.defaultPublisher;
      }
      SetThePublisher(workPublisher);
      if (this.pendingQueue.isEmpty()) {
        if (this.typeIndex > 4) {
          this.typeIndex = 0;
        }

        com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.Type protType = currentType();

        boolean complete = true; boolean publishFailed = false; boolean refreshAll = true;
        ProtectionBase next = null;
        // All elements of the current type must be enabled, or nothing is requested. next prefers
        // an element whose set magnitude is still negative and not exhausted, and otherwise the
        // first element whose resolved group is its own.
        for (ProtectionBase element : this.elements) {
          if (element.getType() != protType)
            continue;
          if (!element.isEnabled()) {
            complete = false;
            break;
          }

          publishFailed |= element.isPublishNeeded();
          if ((element.getSetMag(false) < 0.0F) && (!element.isExhausted())) {
            next = element;
            refreshAll = false;
          }

          if ((next == null) && (element.getGroup() == element
            .getResolvedGroup())) {
            next = element;
          }

        }

        if (protType != null) {
          // Current settings are requested only when some element needs publishing, some element
          // still lacks data, or the status notifier is not fresh. The specific group of next is
          // requested as well unless it already matches.
          if ((complete) && ((publishFailed) || (!refreshAll) || 
            (!StatusNotifier.getInstance()
            .isFresh())))
          {
            this.source.applyProtectionSetting(this.maxWave, protType, 
              com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
            StatusNotifier.getInstance().markRefreshed();
            if ((next != null) && (!next.isGroupMatch())) {
              next.incrementCounter();
              this.source.applyProtectionSetting(this.maxWave, 
                next.getType(), next
                .getGroup());
            }
          }
        } else {
          this.typeIndex = 0;
        }
        boolean delay = false;
        // delay stays false only when every element still has a negative set magnitude and is not
        // exhausted. In that case typeIndex does not move, and the same type is polled again on
        // the next call.
        for (ProtectionBase element : this.elements) {
          if ((element.getSetMag(false) < 0.0F) && 
            (!element
            .isExhausted())) {
            continue;
          }
          delay = true;
          break;
        }

        if (delay) {
          this.typeIndex += 1;
        }
        // advance past types whose elements are not all enabled
        for (; this.typeIndex <= 4; this.typeIndex += 1) {
          protType = currentType();
          boolean enabled = true;
          for (ProtectionBase element : this.elements) {
            if ((element.getType() == protType) && 
              (!element.isEnabled())) {
              enabled = false;
            }

          }

          if (enabled) return false;
        }
      }
      else
      {
        // A queued element gets two requests: current settings for its type, then its own group.
        ProtectionBase pb = this.pendingQueue.remove();
        this.source.applyProtectionSetting(this.maxWave, pb.getType(), com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup.CURRENT_SETTINGS);
        this.source.applyProtectionSetting(this.maxWave, pb.getType(), pb.getGroup());
      }
    }
    return false;
  }

  /**
   * Also rebuilds the element list: four types for each of the three setting groups, then one
   * earth fault element.
   */
  public final void reset() {
    this.publisherVersion = 0;
    this.setMagnitude = 0.0F;
    this.lastWave = 0; this.maxWave = 0;
    this.typeIndex = 0;
    this.delayLevel = 0;
    this.pendingQueue.clear();
    this.elements.clear();
    for (com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig.SettingGroup group : SETTING_GROUPS) {
      ProtectionBase hbase = new LongDelayProtCfg(group);
      ProtectionBase mbase = new ShortDelayProtection(group);
      ProtectionBase lbase = new InstantaneousProtCfg(group);
      ProtectionBase rbase = new GroundFaultProtCfg(group);
      this.elements.add(hbase);
      this.elements.add(mbase);
      this.elements.add(lbase);
      this.elements.add(rbase);

      // This runs inside the group loop, so the listener gets updateProxyResult false once per
      // group. An open session is reported as an error and closed on the first pass.
      if (this.listener != null) {
        if (this.pendingState == -1) {
          this.listener.onSessionError(this.pendingState);
          this.pendingState = 0;
        }
        this.listener.updateProxyResult(this, Boolean.valueOf(false));
      }
    }
    ProtectionBase ebase = new EarthFaultModel();
    this.elements.add(ebase);
    // Gives every new element the current publisher and the groups and names for its type. The
    // earth fault element gets only UNKNOWN.
    for (ProtectionBase pb : this.elements) {
      pb.setPublisher(this.publisher);
      pb.setSettingGroups(groupsFor(pb
        .getType()));
      pb.setSettingNames(settingGroupNames(pb
        .getType()));
    }
  }

  @Override
  public void attach(SessionManager man)
  {
    this.listener = man;
  }

  public void setDefaultPublisher(iPdmPublisher sim) {
    // The publisher is switched before the default is stored, so SetThePublisher's same-publisher
    // check compares against the previous bus publisher.
    SetThePublisher(sim);
    this.defaultPublisher = sim;
  }

  public ProtectionCoordinator() {
    // The list must exist before reset, which clears it and fills it.
    this.elements = new ArrayList();

    reset();
  }
}
