// Cloud code of the app's backend.

/**
 * Sends a push to one installation. Params: instalation (the _Installation objectId, spelled as the
 * app sends it), message (the alert), senderName, senderId, receiverId (passed on in the payload).
 */
Parse.Cloud.define('sendPush', async request => {
  const params = request.params;
  const query = new Parse.Query(Parse.Installation);
  query.equalTo('objectId', params.instalation);
  await Parse.Push.send({
    where: query,
    data: {
      alert: params.message,
      senderName: params.senderName,
      senderId: params.senderId,
      receiverId: params.receiverId,
    },
  }, { useMasterKey: true });
  return 'Push sent';
});
