package flipboard.service;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Runs a scheduled request on the thread it is delivered on; a failure is logged. */
class RequestSubscriber implements Observer<FlapClient.BaseRequest> {
    final FlapClient.BaseRequest request;

    RequestSubscriber(FlapClient.BaseRequest request) {
        this.request = request;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(FlapClient.BaseRequest value) {
        request.execute();
    }

    @Override
    public void onError(Throwable e) {
        FlapClient.log.errorThrowable(e);
    }

    @Override
    public void onComplete() {
    }
}
