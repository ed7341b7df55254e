// Stand-in for the push delivery service (a parse-server push adapter such as @parse/push-adapter):
// nothing is delivered; each push is recorded in memory and reported as sent.
'use strict';

class PushAdapterStandIn {
  constructor() {
    this.sent = [];
  }

  getValidPushTypes() {
    return ['android', 'ios'];
  }

  send(body, installations, pushStatus) {
    this.sent.push({ body, installations, pushStatus });
    return Promise.resolve(installations.map(installation => ({
      device: { deviceToken: installation.deviceToken, deviceType: installation.deviceType },
      transmitted: true,
    })));
  }
}

module.exports = PushAdapterStandIn;
