/*
 * Declares the Retrofit contract for the Flipboard API. Each method maps to one HTTP endpoint, and
 * Retrofit builds the request from the method's annotations once the interface is turned into a
 * proxy. Most methods return an RxJava Observable, so no request goes out until something
 * subscribes. fetchStaticFile instead returns a Call that the caller executes or enqueues itself.
 * Every path except the two under v1/static contains a {uid} segment that no parameter here binds.
 * Several methods reuse one endpoint with different parameter sets, as the updateBoard,
 * sectionSearch, updateFeed and flagItem groups do.
 */
package flipboard.service;

import io.reactivex.Observable;
import flipboard.createMagazine.CreateMagazineResponse;
import flipboard.model.BoardsResponse;
import flipboard.model.CommentaryResult;
import flipboard.model.CommunityListResult;
import flipboard.model.EditorialBoards;
import flipboard.model.FeedItemStream;
import flipboard.model.FlapObjectResult;
import flipboard.model.LengthenURLResponse;
import flipboard.model.MagazineListResult;
import flipboard.model.MentionLink;
import flipboard.model.SearchResultStream;
import flipboard.model.UserInfo;
import flipboard.model.UserListResult;
import flipboard.model.UserState;
import flipboard.model.flapresponse.AcceptInviteResponse;
import flipboard.model.flapresponse.AddFavoritesResponse;
import flipboard.model.flapresponse.BlockedUsersResponse;
import flipboard.model.flapresponse.CheckEmailResponse;
import flipboard.model.flapresponse.CheckUsernameResponse;
import flipboard.model.flapresponse.ContentGuideResponse;
import flipboard.model.flapresponse.ContributorsResponse;
import flipboard.model.flapresponse.CustomizeBoardResponse;
import flipboard.model.flapresponse.FavoritesResponse;
import flipboard.model.flapresponse.FlipboardBaseResponse;
import flipboard.model.flapresponse.RecommendedBoards;
import flipboard.model.flapresponse.ShortenSectionResponse;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.model.flapresponse.UnreadNotificationsResponse;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Field;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

public interface FlapNetwork {

	/**
	 * revisions is a primitive int, so it is always sent, after the fixed states and
	 * refreshFlipboard parameters written into the path.
	 */
	@GET("v1/flipboard/userInfo/{uid}?states=user&refreshFlipboard=true")
    Observable<UserInfo> userInfo(
            @Query("revisions") int revisions);


	/**
	 * Same endpoint as getBoardInfo but with no boardIds parameter, so the request carries no
	 * board filter.
	 */
	@GET("v1/flipboard/boards/{uid}")
    Observable<BoardsResponse> getAllBoards();

	/**
	 * boardIds goes as a single query value, unlike the List parameters elsewhere that repeat the
	 * key per element.
	 */
	@GET("v1/flipboard/boards/{uid}")
	Observable<BoardsResponse> getBoardInfo(
			@Query("boardIds") String boardIds);

	@GET("v1/flipboard/customizeBoard/{uid}")
	Observable<CustomizeBoardResponse> customizeBoard(
			@Query("topicId") String topicId);

	@GET("v1/flipboard/deleteBoards/{uid}")
	Observable<FlipboardBaseResponse> deleteBoard(
			@Query("boardId") String boardId);

	/**
	 * Each entry of addSection becomes its own addSection query parameter. For sections a and b
	 * the query reads addSection=a&addSection=b, and an empty list adds nothing.
	 */
	@GET("v1/flipboard/createBoard/{uid}")
    Observable<BoardsResponse> createBoard(
            @Query("title") String title,
            @Query("rootTopic") String rootTopic,
            @Query("addSection") List<String> addSection);

    /**
     * Same createBoard path as the GET above, but sent as a form body and taking a description
     * instead of rootTopic. Each addSection entry becomes a repeated form field.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/createBoard/{uid}")
    Observable<BoardsResponse> createBagBoard(
            @Field("title") String title,
            @Field("description") String description,
            @Field("addSection") List<String> addSection);

	@GET("v1/static/editorialBoards.json")
    Observable<EditorialBoards> getEditorialBoards(
            @Query("locale") String locale);

	/**
	 * Returns a raw Call, so the caller sees the status code and headers directly. If-None-Match
	 * and If-Modified-Since make the request conditional, and passing null for either leaves that
	 * header out. A server honouring them can answer 304 with no body, which the caller has to
	 * handle. fileName fills the path segment and is URL-encoded by Retrofit.
	 */
	@GET("v1/static/{fileName}")
	Call<ResponseBody> fetchStaticFile(
            @Path("fileName") String fileName,
            @Header("If-None-Match") String etag,
            @Header("If-Modified-Since") String lastModified,
            @Query("lang") String lang,
            @Query("locale") String locale);

	@GET("v1/flipboard/authorizeToken/{uid}")
    Observable<FlapObjectResult> authorizeToken(
            @Query("token") String token);

	/**
	 * clientTestGroup is boxed, so passing null drops it from the query.
	 */
	@GET("v1/flipboard/recommendBoards/{uid}")
    Observable<RecommendedBoards> getRecommendedBoards(
            @Query("clientTestGroup") Integer clientTestGroup);

	/**
	 * This method and sectionSearchByType hand back the unparsed body, leaving parsing to the
	 * caller. sectionSearch and sectionSearchSeeMore add nostream=true and are converted to
	 * SearchResultStream.
	 */
	@GET("v1/social/sectionSearch/{uid}")
    Observable<ResponseBody> sectionFullSearch(
            @Query("q") String q);

    @GET("v1/social/sectionSearch/{uid}?categories=medium2")
    Observable<ResponseBody> sectionSearchByType(
            @Query("q") String q,
            @Query("see_more") String seeMore);

    @GET("v1/social/sectionSearch/{uid}?categories=medium2&nostream=true")
    Observable<SearchResultStream> sectionSearch(
            @Query("q") String q);

    @GET("v1/social/sectionSearch/{uid}?categories=medium2&nostream=true")
    Observable<SearchResultStream> sectionSearchSeeMore(
            @Query("q") String q,
            @Query("see_more") String seeMore);

	/**
	 * limit=10 and nostream=true are fixed in the path, so only sections varies from call to call.
	 */
	@GET("v1/users/updateFeed/{uid}?&nostream=true&limit=10")
    Observable<FeedItemStream> getFlapTopicsForBixby(
            @Query("sections") String sections);

	@GET("v1/flipboard/checkUsername/{uid}")
    Observable<CheckUsernameResponse> checkUsernameAvailability(
            @Query("username") String username);

	/**
	 * All updateBoard variants share one endpoint and differ only in which edit parameters they
	 * send. version is a primitive int, so it goes with every call.
	 */
	@GET("v1/flipboard/updateBoard/{uid}")
	Observable<BoardsResponse> updateBoardAddMagazines(
			@Query("boardId") String boardId,
			@Query("addMagazines") List<String> addMagazines,
			@Query("version") int version);

	@GET("v1/flipboard/updateBoard/{uid}")
    Observable<BoardsResponse> updateBoardAddExclusion(
            @Query("boardId") String boardId,
            @Query("addExclusion") String addExclude,
            @Query("version") int version);

	@GET("v1/flipboard/updateBoard/{uid}")
    Observable<BoardsResponse> updateBoardAddSection(
            @Query("boardId") String boardId,
            @Query("addSection") String addSection,
            @Query("version") int version);

	/**
	 * An empty add or remove list contributes no parameters, so this call can also act as a pure
	 * add or a pure remove.
	 */
	@GET("v1/flipboard/updateBoard/{uid}")
	Observable<BoardsResponse> updateBoardAddAndRemoveSections(
			@Query("boardId") String boardId,
			@Query("addSection") List<String> addSection,
			@Query("removeSection") List<String> removeSection,
			@Query("version") int version);

	@GET("v1/flipboard/updateBoard/{uid}")
    Observable<BoardsResponse> updateBoardRemoveSection(
            @Query("boardId") String boardId,
            @Query("removeSection") String removeSection,
            @Query("version") int version);

	/**
	 * A null title or description is omitted, so either one can be updated on its own.
	 */
	@GET("v1/flipboard/updateBoard/{uid}")
    Observable<BoardsResponse> updateBoardTitleAndDescription(
            @Query("boardId") String boardId,
            @Query("title") String title,
            @Query("description") String description,
            @Query("version") int version);

    /**
     * Sent as a form field rather than a query parameter, unlike checkEmail below.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/updateEmail/{uid}")
    Observable<FlapObjectResult<String>> updateEmail(
            @Field("email") String email);

	@GET("v1/flipboard/checkEmail/{uid}")
    Observable<CheckEmailResponse> checkEmail(
            @Query("email") String email);

	@GET("v1/users/updateFeed/{uid}")
    Observable<ResponseBody> getRelatedStories(
            @Query("sections") String parentSectionTitle);

	/**
	 * revision is boxed, so passing null drops it while the fixed type=user is always sent.
	 */
	@GET("v1/social/getState/{uid}?type=user")
    Observable<UserState> getUserState(
            @Query("revision") Integer revision);

	@GET("v1/flipboard/deactivate/{uid}")
    Observable<FlipboardBaseResponse> deactivate(
            @Query("password") String password);

	@GET("v1/social/registerNotification/{uid}")
    Observable<FlapObjectResult> registerNotificationToken(
            @Query("registrationId") String registrationId);

    /**
     * userid is sent explicitly in the query, next to the {uid} path segment.
     */
    @GET("v1/social/unregisterNotification/{uid}")
    Observable<FlapObjectResult> unregisterNotificationToken(
            @Query("userid") String userid,
            @Query("registrationId") String registrationId);

	@POST("v1/social/putState/{uid}?type=user")
    @Headers({
            "Content-Encoding: deflate",
            "Content-Type: application/x-www-form-urlencoded;charset=UTF-8"
    })
    Observable<UserState> putUserState(
            @Query("userid") long userId,
            @Query("revision") Integer revision,
            @Body RequestBody sectionsData);

	/**
	 * The uid parameter feeds the ownerid query value, not the {uid} path segment.
	 */
	@GET("v1/curator/magazines/{uid}")
    Observable<MagazineListResult> getUserMagazines(
            @Query("ownerid") String uid);

    /**
     * As with getUserMagazines, the uid parameter goes to the contributorid query value rather
     * than the path.
     */
    @GET("v1/curator/contributorMagazines/{uid}")
    Observable<MagazineListResult> getContributorMagazines(
            @Query("contributorid") String uid);

	@GET("v1/community/member/{uid}")
	Observable<CommunityListResult> getUserCommunityGroups(
		@Query("ownerid") String uid);

	/**
	 * Same members endpoint as getCommunityGroupMembers, with filter=experts fixed in the path.
	 * limit is always sent and a null pageKey is omitted.
	 */
	@GET("v1/community/members/{uid}?filter=experts")
	Observable<ContributorsResponse> getCommunityGroupExperts(
		@Query("target") String sectionId,
		@Query("limit") int limit,
		@Query("pageKey") String pageKey);
 
	@GET("v1/community/members/{uid}")
	Observable<ContributorsResponse> getCommunityGroupMembers(
		@Query("target") String sectionId,
		@Query("limit") int limit,
		@Query("pageKey") String pageKey);
 
	@GET("v1/community/join/{uid}")
	Observable<CommunityListResult> joinCommunityGroup(
		@Query("target") String sectionId);
 
	@GET("v1/community/unjoin/{uid}")
	Observable<CommunityListResult> leaveCommunityGroup(
		@Query("target") String sectionId);

	@GET("v1/curator/magazineContributors/{uid}")
    Observable<ContributorsResponse> magazineContributors(
            @Query("sectionid") String sectionId);

	/**
	 * ts and undo are primitives, so both are always sent, undo as true or false.
	 */
	@GET("v1/flipboard/negativePreferences/{uid}")
    Observable<FlapObjectResult> negativePreferences(
            @Query("type") String type,
            @Query("entity") String entity,
            @Query("context") String context,
            @Query("ts") long timestamp,
            @Query("undo") boolean undo);

    /* Upload an image to Flipboard */
	@POST("v1/flipboard/uploadImage/{uid}?type=Avatar")
    Observable<FlapObjectResult<String>> uploadAvatarImage(
            @Body RequestBody requestBody);


    /**
     * The body is sent unchanged with its own media type. width and height are primitive ints and
     * therefore always present in the query.
     */
    @POST("v1/social/imageURL/{uid}")
    Observable<FlapObjectResult<String>> uploadImage(
            @Query("width") int width,
            @Query("height") int height,
            @Query("reserved") String reserved,
            @Body RequestBody file);

    /**
     * forgetCurrentAccount is boxed: null leaves the field out of the form, while false sends it
     * as false.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/login/{uid}")
    Observable<UserInfo> login(
            @Field("username") String usernameOrEmail,
            @Field("password") String password,
            @Field("forgetCurrentAccount") Boolean forgetCurrentAccount);

	@FormUrlEncoded
	@POST("v1/flipboard/loginWithToken/{uid}")
    Observable<UserInfo> loginServiceWithToken(
            @Field("service") String service,
            @Field("access_token") String accessToken,
            @Field("tokenType") String tokenType);

    /**
     * Takes the same fields as loginServiceWithToken plus api_server_url. connectWithSsoToken
     * below posts the identical set to the connect endpoint.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/loginWithSSOWithToken/{uid}")
    Observable<UserInfo> loginWithSsoToken(
            @Field("service") String service,
            @Field("access_token") String accessToken,
            @Field("tokenType") String tokenType,
            @Field("api_server_url") String apiServerUrl);

    @FormUrlEncoded
    @POST("v1/flipboard/connectWithSSOWithToken/{uid}")
    Observable<UserInfo> connectWithSsoToken(
            @Field("service") String service,
            @Field("access_token") String accessToken,
            @Field("tokenType") String tokenType,
            @Field("api_server_url") String apiServerUrl);

    /**
     * recaptchaToken travels in the SL-Token header and is left off when null. The other values go
     * in the form body, and null ones are skipped.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/connect/{uid}") Observable<UserInfo> connect(
            @Field("email") String email,
            @Field("realName") String realName,
            @Field("password") String password,
            @Field("image") String dataUrlImage,
            @Field("from") String from,
            @Header("SL-Token") String recaptchaToken
    );


	@POST("v1/flipboard/logout/{uid}")
    Observable<Object> logout();

    /**
     * generateUsername is a primitive boolean and always sent. Null String fields are omitted, so
     * a caller can update only some profile values.
     */
    @FormUrlEncoded
    @POST("v1/flipboard/updateAccountProfile/{uid}")
    Observable<UserInfo> updateUserProfile(
            @Field("realName") String displayName,
            @Field("image") String dataUR,
            @Field("description") String description,
            @Field("username") String username,
            @Field("generateUsername") boolean reserveUrl
    );

	/**
	 * Same updateAccountProfile endpoint, sending only the privateProfile flag.
	 */
	@FormUrlEncoded
	@POST("v1/flipboard/updateAccountProfile/{uid}")
    Observable<UserInfo> updateUserProfilePrivacy(
            @Field("privateProfile") boolean privateProfile);

    /**
     * Both like and unlike are POSTs with no parameters other than oid, which travels in the
     * query. Retrofit therefore sends an empty body.
     */
    @POST("v1/social/unlike/{uid}")
    Observable<FlapObjectResult> unlikeItem(
            @Query("oid") String oid);

    @POST("v1/social/like/{uid}")
    Observable<FlapObjectResult> likeItem(
            @Query("oid") String oid);

	/**
	 * The field name event_data.rootTopic is sent literally, dot included.
	 */
	@FormUrlEncoded
	@POST("v1/social/shortenSection/{uid}")
    Observable<ShortenSectionResponse> shortenSection(
            @Field("sectionid") String sectionid,
            @Field("title") String title,
            @Field("imageURL") String imageUrl,
            @Field("createAction") String createAction,
            @Field("event_data.rootTopic") String rootTopic);

	/* Lengthen a URL using the internal URL shortener */
	@FormUrlEncoded
	@POST("v1/social/lengthenURL/{uid}")
    Observable<LengthenURLResponse> lengthenURL(
            @Field("url") String url);

	/* Update list of favorites */
	@FormUrlEncoded
	@POST("v1/userstate/addCarouselFavorites/{uid}")
    Observable<AddFavoritesResponse> addFavorites(
            @Query("version") int version,
            @Field("sections") List<String> aSections);

	/**
	 * Same addCarouselFavorites endpoint as addFavorites, but for one section with its title and
	 * image. version goes in the query and the rest in the form.
	 */
	@FormUrlEncoded
	@POST("v1/userstate/addCarouselFavorites/{uid}")
    Observable<AddFavoritesResponse> addFavorite(
            @Query("version") int version,
            @Field("sectionId") String sectionId,
            @Field("title") String title,
            @Field("imageURL") String imageURL);

	/**
	 * rSections is a single form value, unlike addFavorites, which repeats sections once per
	 * element.
	 */
	@FormUrlEncoded
	@POST("v1/userstate/removeCarouselFavorites/{uid}")
    Observable<FlapObjectResult> removeFavorites(
            @Query("version") int version,
            @Field("sections") String rSections);

	@FormUrlEncoded
	@POST("v1/userstate/moveCarouselFavorite/{uid}")
    Observable<FlapObjectResult> moveFavorite(
            @Query("version") int version,
            @Field("fromIndex") int from,
            @Field("toIndex") int to);

	/**
	 * Any Iterable is accepted, and each element becomes its own addSections field.
	 */
	@FormUrlEncoded
	@POST("v1/userstate/optoutCarouselFavorite/{uid}")
    Observable<FavoritesResponse> optOutCarouselFavorite(
            @Field("addSections") Iterable<String> optoutSections);

	/**
	 * localTime is a primitive long and is sent as its decimal string.
	 */
	@GET("v1/userstate/getCarouselFavorites/{uid}")
    Observable<FavoritesResponse> getFavorites(
            @Query("version") int version,
            @Query("localTime") long localTime);

	/**
	 * Each entry of sections becomes a repeated serviceUserid parameter, so several users go in
	 * one request. unfollow, block and unblock take their list the same way.
	 */
	@GET("v1/social/follow/{uid}")
    Observable<FlapObjectResult> follow(
            @Query("serviceUserid") List<String> sections,
            @Query("service") String service,
            @Query("username") String username);

	/**
	 * service=flipboard is fixed in the path, and a null pageKey is omitted.
	 */
	@GET("v1/social/followers/{uid}?service=flipboard")
    Observable<UserListResult> getFollowers(
            @Query("serviceUserid") String sectionid,
            @Query("pageKey") String pageKey);

	@GET("v1/social/unfollow/{uid}")
    Observable<FlapObjectResult> unfollow(
            @Query("serviceUserid") List<String> sections,
            @Query("service") String service,
            @Query("username") String username);

	@FormUrlEncoded
	@POST("v1/flipboard/changePassword/{uid}")
    Observable<FlipboardBaseResponse> changePassword(
            @Field("password") String oldPassword,
            @Field("newPassword") String newPassword);

	@GET("v1/social/unblock/{uid}")
    Observable<FlapObjectResult> unblock(
            @Query("serviceUserid") List<String> sections,
            @Query("service") String service);

	@GET("v1/social/block/{uid}")
    Observable<FlapObjectResult> block(
            @Query("serviceUserid") List<String> sections,
            @Query("service") String service);

    @GET("v1/social/blocks/{uid}")
    Observable<BlockedUsersResponse> blocks(
            @Query("service") String flipboard);

	@GET("v1/flipboard/sectionContentGuide/{uid}")
    Observable<ContentGuideResponse> getContentGuide(
            @Query("section") String sectionid);

	@GET("v1/social/vote/{uid}")
    Observable<FlapObjectResult> voteComment(
            @Query("oid") String oid,
            @Query("vote") String vote);

	/**
	 * The result's data is typed only as a Map from String to Object, so callers read its fields
	 * by key.
	 */
	@FormUrlEncoded
	@POST("v1/social/replyRemove/{uid}")
    Observable<FlapObjectResult<Map<String, Object>>> removeComment(
            @Field("oid") String oid,
            @Field("target") String id);

	/**
	 * Each MentionLink is turned into a string through the converter's string conversion, which
	 * falls back to toString(), and sent as a repeated link field. A null parent is omitted.
	 */
	@FormUrlEncoded
	@POST("v1/social/reply/{uid}")
    Observable<FlapObjectResult<Map<String, Object>>> comment(
            @Field("oid") String oid,
            @Field("text") String text,
            @Field("link") List<MentionLink> mentionLinks,
            @Field("parent") String parent);

	/**
	 * global is a primitive boolean and always sent, while each oid entry repeats the oid
	 * parameter.
	 */
	@GET("v1/social/commentary/{uid}")
    Observable<CommentaryResult> commentary(
            @Query("oid") List<String> sectionIds,
            @Query("global") boolean global);

	@GET("v1/social/reserveURL/{uid}")
    Observable<FlapObjectResult<String>> reserveUrl();

	@GET("v1/social/comments/{uid}")
    Observable<CommentaryResult> getComments(
            @Query("oid") String itemSectionID);

	@GET("v1/social/activity/{uid}")
    Observable<CommentaryResult> getActivity(
            @Query("oid") List<String> sectionIDs);

	@FormUrlEncoded
	@POST("v1/social/shortenURL/{uid}")
    Observable<ShortenURLResponse> shortenURL(
            @Field("url") String longUrl);

	/**
	 * targets and mentionLinks both repeat their field once per element, and MentionLink values
	 * are stringified as in comment.
	 */
	@FormUrlEncoded
	@POST("v1/social/compose/{uid}")
    Observable<FlapObjectResult<String>> compose(
            @Field("message") String message,
            @Field("service") String service,
            @Field("url") String url,
            @Field("sectionid") String sectionId,
            @Field("target") List<String> targets,
            @Field("link") List<MentionLink> mentionLinks);


    /**
     * QueryMap entries are appended after the named query parameters. A null key or value in the
     * map makes Retrofit throw IllegalArgumentException while building the request. wasAutoRefresh
     * and limit are primitives and always sent, and requestBody goes with its own media type.
     */
    @POST("v1/users/updateFeed/{uid}")
    Observable<ResponseBody> refreshFeeds(
            @Query("sections") String refreshSectionIds,
            @Query("wasAutoRefresh") boolean wasAutoRefresh,
            @Query("limit") int NumOfFeeds,
            @Query("coverSections") String coverSection,
            @QueryMap() Map<String, Object> map,
            @Body RequestBody requestBody);

	/**
	 * pageKey is marked encoded, so Retrofit inserts it as given without percent-encoding, and it
	 * must already be URL-safe. This POST has no body parameter, so Retrofit sends an empty body.
	 */
	@POST("v1/users/updateFeed/{uid}")
    Observable<ResponseBody> loadMoreForFeed(
            @Query("sections") String refreshSectionIds,
            @Query("limit") int NumOfFeeds,
            @Query(value = "pageKey", encoded = true) String pageKey);

    @GET("v1/curator/acceptContributorInvite/{uid}")
    Observable<AcceptInviteResponse> acceptInviteToContribute(
			@Query("target") String target,
			@Query("inviteToken") String inviteToken
    );

	@FormUrlEncoded
	@POST("v1/social/unreadCount/{uid}")
    Observable<UnreadNotificationsResponse> getUnreadCount(
            @Field("service") String serviceToRead
    );

	@FormUrlEncoded
	@POST("v1/curator/createMagazine/{uid}")
    Observable<CreateMagazineResponse> createMagazine(
            @Field("title") String title,
            @Field("description") String description,
            @Field("magazineVisibility") String visibility
    );

	/**
	 * The four value parameters are appended in declaration order after the fixed key entries. For
	 * "public", "Trips", "Notes" and true, the query ends
	 * value=public&value=Trips&value=Notes&value=true, matching the key order written in the path.
	 * A null title or description is dropped, which shifts the later values out of line with their
	 * keys.
	 */
	@GET("v1/curator/editMagazine/{uid}?key=magazineVisibility&key=title&key=description&key=magazineContributorsCanInviteOthers")
    Observable<FlipboardBaseResponse> updateMagazine(
			@Query("target") String target,
			@Query("value") String visibility,
            @Query("value") String title,
            @Query("value") String description,
            @Query("value") boolean contributorsCanInviteOthers
    );

	@FormUrlEncoded
	@POST("v1/curator/moveMagazineAfterMagazine/{uid}")
    Observable<FlapObjectResult> moveMagazine(
            @Field("moveId") String moveId,
            @Field("anchorId") String moveAfterId
    );

	/**
	 * flagItem, flagComment, flagUser and flagMagazine all call the same flagItem endpoint with
	 * different parameters. Here and in flagComment the caller supplies type, while flagUser fixes
	 * type=reportUser in the path.
	 */
	@GET("v1/social/flagItem/{uid}")
    Observable<FlipboardBaseResponse> flagItem(
            @Query("oid") String oid,
            @Query("section") String section,
            @Query("url") String url,
            @Query("type") String type
    );

	@GET("v1/social/flagItem/{uid}")
	Observable<FlipboardBaseResponse> flagComment(
			@Query("oid") String oid,
			@Query("section") String section,
			@Query("url") String url,
			@Query("type") String type,
			@Query("commentid") String commentid
	);

	@GET("v1/social/flagItem/{uid}?type=reportUser")
    Observable<FlipboardBaseResponse> flagUser(
            @Query("fuid") String userId,
            @Query("section") String section
    );

	/**
	 * Only section and type are sent, with no oid or url.
	 */
	@GET("v1/social/flagItem/{uid}")
    Observable<FlipboardBaseResponse> flagMagazine(
			@Query("section") String section,
			@Query("type") String type
    );
}
