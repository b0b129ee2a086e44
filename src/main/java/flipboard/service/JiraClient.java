package flipboard.service;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import flipboard.gui.ReportIssueView;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import json.store.JsonHelper;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The internal bug tracker (Jira) that the debug "report issue" screen ({@link ReportIssueView}) files issues with:
 * looks up reporters by address, creates the issue and attaches its screenshot. The server is the developer setting
 * "jira_baseurl" (there is no default address); every request carries the user id and the content server (see {@link JiraLoggingInterceptor}).
 */
public final class JiraClient {

    private static JiraService service;

    private JiraClient() {
    }

    /** The tracker's REST calls. */
    public interface JiraService {
        @GET("rest/api/2/user/search")
        Observable<List<User>> findUser(@Query("username") String query);

        @POST("rest/api/2/issue")
        Observable<IssueResponse> createIssue(@Body Issue issue);

        @GET("rest/api/2/issue/{key}")
        Observable<IssueResponse> getIssue(@Path("key") String key);

        @Multipart
        @Headers("X-Atlassian-Token: no-check")
        @POST("rest/api/2/issue/{key}/attachments")
        Observable<List<AttachmentsResponse>> addAttachment(@Path("key") String key, @Part MultipartBody.Part file);
    }

    public static synchronized JiraService getService() {
        if (service == null) {
            String baseUrl = FlipboardManager.getInstance().getPrefs().getString("jira_baseurl", null);
            if (baseUrl == null || HttpUrl.parse(baseUrl) == null) {
                throw new IllegalStateException("no bug tracker set (developer setting jira_baseurl)");
            }
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(FlipboardManager.getInstance().getNetworkManager().getClient().newBuilder()
                            .addInterceptor(new JiraLoggingInterceptor())
                            .build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(JsonHelper.getGson()))
                    .build()
                    .create(JiraService.class);
        }
        return service;
    }

    /**
     * Files [issue] (the user id and content server are added below its description) and attaches [screenshot]
     * (when there is one); the result names the issue and says whether all of it went through.
     */
    public static Observable<IssueResult> reportIssue(final Issue issue, final File screenshot) {
        final JiraIssueHolder holder = new JiraIssueHolder(issue);
        issue.descriptionEnd = issue.fields.description.length();
        issue.fields.description = issue.fields.description
                + "\n\nUser: " + FlipboardManager.getInstance().getCurrentUser().uid
                + "\nServer: " + FlipboardManager.getInstance().getPrefs().getString("server_baseurl", "")
                + "\nEnvironment: " + issue.fields.environment;
        return getService().createIssue(issue)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<IssueResponse, ObservableSource<IssueResponse>>() {
                    @Override
                    public ObservableSource<IssueResponse> apply(IssueResponse created) {
                        // the reporter the tracker resolved from the address is only in the full issue
                        return getService().getIssue(created.key).onErrorReturnItem(created);
                    }
                })
                .flatMap(new Function<IssueResponse, ObservableSource<IssueResult>>() {
                    @Override
                    public ObservableSource<IssueResult> apply(IssueResponse response) {
                        if (response.fields == null) {
                            response.fields = issue.fields;
                        }
                        holder.issueResponse = response;
                        Observable<List<AttachmentsResponse>> attachments = screenshot == null
                                ? Observable.just(Collections.<AttachmentsResponse>emptyList())
                                : getService().addAttachment(response.key, MultipartBody.Part.createFormData("file",
                                screenshot.getName(), RequestBody.create(MediaType.parse("image/png"), screenshot)));
                        return attachments
                                .map(new IssueReporterMapper(holder, response))
                                .onErrorReturn(new JiraErrorMapper(holder, response));
                    }
                });
    }

    /** A tracker account. */
    public static class User {
        public String name;
        public String emailAddress;
        public String displayName;

        public User() {
        }

        public User(String name) {
            this.name = name;
        }
    }

    /** An issue to file: its fields, and where the user's own text ends in the description. */
    public static class Issue {
        public Fields fields;
        public int descriptionEnd;

        public static Issue create() {
            Issue issue = new Issue();
            issue.fields = new Fields();
            issue.fields.owner = issue;
            return issue;
        }

        public static class Fields {
            private transient Issue owner;

            public Project project;
            public List<Component> components;
            public String summary;
            public String description = "";
            public String environment;
            public User reporter;
            public String reporterEmail;
            public FieldId issuetype;
            public FieldId reproducibility;
            public String locale;

            /** The project, and the project's component when [area] names one. */
            public Fields setProject(Project project, ReportIssueView.Area area) {
                this.project = project;
                components = new ArrayList<>();
                if (area.getComponentName() != null) {
                    components.add(new Component(area.getComponentName()));
                }
                return this;
            }

            public Fields setSummary(String summary) {
                this.summary = summary;
                return this;
            }

            public Fields setDescription(String description) {
                this.description = description;
                if (owner != null) {
                    owner.descriptionEnd = description.length();
                }
                return this;
            }

            /** The device and OS the issue was seen on. */
            public Fields setOsDefaults() {
                environment = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), "
                        + Build.MANUFACTURER + " " + Build.MODEL;
                return this;
            }

            /** The reporter, named by address (the tracker resolves it to the account). */
            public Fields setReporterEmail(String email) {
                reporterEmail = email;
                reporter = new User(email);
                return this;
            }

            public Fields setIssuetype(FieldId issuetype) {
                this.issuetype = issuetype;
                return this;
            }

            public Fields setReproducibility(FieldId reproducibility) {
                this.reproducibility = reproducibility;
                return this;
            }

            public Fields setLocale(String locale) {
                this.locale = locale;
                return this;
            }

            public static class Project {
                public String key;

                public static Project of(String key) {
                    Project project = new Project();
                    project.key = key;
                    return project;
                }
            }

            public static class Component {
                public String name;

                public Component(String name) {
                    this.name = name;
                }
            }

            /** A field whose value is one of the tracker's options, given by id. */
            public static class FieldId {
                public String id;

                public static FieldId of(String id) {
                    FieldId fieldId = new FieldId();
                    fieldId.id = id;
                    return fieldId;
                }
            }
        }
    }

    /** The tracker's answer to a created (or fetched) issue. */
    public static class IssueResponse {
        public String id;
        public String key;
        public String self;
        public Issue.Fields fields;
    }

    /** An attachment the tracker stored. */
    public static class AttachmentsResponse {
        public String id;
        public String filename;
        public String self;
    }

    /** How filing an issue went: its key, its reporter and, when a part failed, the error. */
    public static class IssueResult {
        public final String reporterName;
        public final String key;
        public final boolean success;
        public final String errorMessage;

        public IssueResult(String reporterName, String key, boolean success, String errorMessage) {
            this.reporterName = reporterName;
            this.key = key;
            this.success = success;
            this.errorMessage = errorMessage;
        }
    }
}
