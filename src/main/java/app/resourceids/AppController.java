/*
 * Acts as the session facade behind SessionApi. The constructor pulls shared parts (two task
 * trackers, cache layer, config store, event bus) from one ComponentFactory, and getters either
 * return those or delegate to the factory. Calls that change state wrap their arguments in small
 * Task objects and hand them to the primary or secondary tracker, or, for start and applyStrings,
 * straight to the factory's dispatch. The cached store and session state are built lazily on first
 * use, and session state needs the cached store, so getSessionState creates the store first when
 * it is absent. Reads of issues, feature config and the session model all go through
 * getSessionState.
 */
package app.resourceids;

import app.resourceids.cache.layer.CacheLayer;
import app.resourceids.common.platform.Platform;
import app.resourceids.common.runtime.AdTracker;
import app.resourceids.common.runtime.ComponentFactory;
import app.resourceids.common.runtime.RuntimeInfo;
import app.resourceids.common.runtime.Task;
import app.resourceids.config.provider.ConfigStore;
import app.resourceids.connection.ConnectionController;
import app.resourceids.data.store.CachedStore;
import app.resourceids.events.EventBus;
import app.resourceids.extensions.manager.ExtensionManager;
import app.resourceids.metadata.MetadataStore;
import app.resourceids.modules.ModuleManager;
import app.resourceids.services.ServiceRegistry;
import app.resourceids.support.FeatureConfig;
import app.resourceids.support.model.Issue;
import app.resourceids.support.model.IssueListener;
import app.resourceids.support.state.SessionModel;
import app.resourceids.support.state.SessionState;
import app.resourceids.support.view.AdItem;
import app.resourceids.support.view.IssueViewModel;
import app.resourceids.support.view.ItemListener;

import java.util.Map;

public class AppController implements SessionApi {
   final ComponentFactory componentFactory;
   private final Platform context;
   final ConfigStore configStore;
   final CacheLayer cacheLayer;
   private final AdTracker primaryTasks;
   private final AdTracker secondaryTasks;
   private final EventBus eventBus;
   private CachedStore cachedStore;
   private SessionState sessionState;
   private boolean online = false;

   /**
    * Everything taken from the factory here is held in final fields, so the matching getters hand
    * back the same instances for the controller's lifetime, while the other getters ask the
    * factory on each call.
    */
   public AppController(Platform context) {
      this.context = context;
      this.componentFactory = new ComponentFactory(context);
      this.primaryTasks = this.componentFactory.getPrimaryTasks();
      this.secondaryTasks = this.componentFactory.getSecondaryTasks();
      this.cacheLayer = this.componentFactory.getCacheLayer();
      this.configStore = this.componentFactory.getConfigStore();
      this.eventBus = this.componentFactory.getEventBus();
   }

   @Override
   public void setSessionString(String value) {
      // Queued on the primary tracker; when it runs, the task writes the value into the cached
      // store, which it builds first if it does not yet exist.
      this.runPrimary(new SessionStringTask(this, value));
   }

   @Override
   public ConfigStore getConfigStore() {
      return this.configStore;
   }

   @Override
   public Issue getCurrentIssue() {
      return this.getSessionState().getModel().getCurrentIssue();
   }

   @Override
   public CachedStore getCachedStore() {
      // lazily created with double-checked locking
      if(this.cachedStore == null) {
         // Locks on this controller, the same monitor getSessionState uses, so the two lazy builds
         // never run at the same time.
         synchronized(this) {
            if(this.cachedStore == null) {
               this.cachedStore = new CachedStore(this.context, this.componentFactory);
            }
         }
      }

      return this.cachedStore;
   }

   @Override
   public int getIssueCount() {
      return this.getSessionState().getModel().getIssueCount();
   }

   @Override
   public ServiceRegistry getServices() {
      return this.componentFactory.getServices();
   }

   @Override
   public void refresh() {
      this.componentFactory.getRefresher().refresh();
   }

   @Override
   public void setOffline() {
      // The flag changes at once, while the connection itself is disabled only when the queued
      // task runs.
      this.online = false;
      this.runPrimary(new DisableTask(this));
   }

   @Override
   public SessionModel getSessionModel() {
      return this.getSessionState().getModel();
   }

   @Override
   public void setOnline() {
      this.online = true;
      this.runPrimary(new EnableTask(this));
   }

   @Override
   public CacheLayer getCacheLayer() {
      return this.cacheLayer;
   }

   @Override
   public void flushCache() {
      // Flush, sync and reset go to the secondary tracker, while the setters and the enable and
      // disable calls use the primary one.
      this.runSecondary(new FlushTask(this));
   }

   @Override
   public FeatureConfig getFeatureConfig() {
      return this.getSessionState().getModel().getFeatureConfig();
   }

   @Override
   public ExtensionManager getExtensionManager() {
      return this.componentFactory.getExtensionManager();
   }

   @Override
   public MetadataStore getMetadataStore() {
      return this.componentFactory.getMetadataStore();
   }

   @Override
   public EventBus getEventBus() {
      return this.eventBus;
   }

   @Override
   public ModuleManager getModuleManager() {
      return this.componentFactory.getModuleManager();
   }

   @Override
   public void sync() {
      this.runSecondary(new SyncTask(this));
   }

   @Override
   public void setEmail(String email) {
      this.runPrimary(new SetEmailTask(this, email));
   }

   @Override
   public ConnectionController getConnection() {
      return this.componentFactory.getConnection();
   }

   @Override
   public void reset() {
      this.runSecondary(new ResetTask(this));
   }

   SessionState getSessionState() {
      // lazily created with double-checked locking
      if(this.sessionState == null) {
         synchronized(this) {
            if(this.sessionState == null) {
               // getCachedStore locks the same monitor, which Java lets this thread enter again,
               // so the store is built first if it is absent.
               this.sessionState = new SessionState(this.context, this.componentFactory, this.getCachedStore());
            }
         }
      }

      return this.sessionState;
   }

   @Override
   public void start() {
      // Unlike the other calls, start and applyStrings skip both trackers and go straight to the
      // factory's dispatch.
      this.componentFactory.dispatch(new StartTask(this));
   }

   @Override
   public void applyString(String value) {
      this.runPrimary(new ApplyStringTask(this, value));
   }

   @Override
   public void applyStrings(String first, String second) {
      this.componentFactory.dispatch(new StringPairTask(this, first, second));
   }

   @Override
   public void updateCacheValues(Map<String, Object> values) {
      // The task keeps this map by reference, without copying it, so changes made to the map
      // before the task runs are the ones the cache layer sees.
      this.runPrimary(new SessionMapTask(this, values));
   }

   @Override
   public void applyValues(Map<String, Object> values) {
      this.runPrimary(new ApplyValuesTask(this, values));
   }

   @Override
   public RuntimeInfo getRuntimeInfo() {
      return this.componentFactory.getRuntimeInfo();
   }

   @Override
   public IssueViewModel createIssueViewModel(Long issueId, IssueListener listener, boolean flag) {
      // The same model instance is searched here and then handed to the view model, and the issue
      // it returns is passed on without a check.
      Issue issue = this.getSessionState().getModel().findIssue(issueId);
      return new IssueViewModel(this.context, this.componentFactory, this.getSessionState().getModel(), issue, listener, flag);
   }

   @Override
   public AdItem createAdItem(ItemListener listener) {
      return new AdItem(this.context, this.componentFactory, this.getSessionState().getModel(), listener);
   }

   /**
    * Each helper calls execute at once on what submit returns, and the two helpers differ only in
    * which tracker receives the task.
    */
   private void runSecondary(Task task) {
      this.secondaryTasks.submit(task).execute();
   }

   private void runPrimary(Task task) {
      this.primaryTasks.submit(task).execute();
   }
}
