// The app's local backend: parse-server on PostgreSQL with cloud code, files on disk, the push
// stand-in and a LiveQuery server for the chat classes. Started by start.sh.
'use strict';

const fs = require('fs');
const http = require('http');
const path = require('path');

// Work from the build folder: parse-server writes its logs under ./logs and the files adapter
// keeps the files under ./files.
const BUILD_DIR = path.join(__dirname, '..', 'target');
fs.mkdirSync(BUILD_DIR, { recursive: true });
process.chdir(BUILD_DIR);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const PushAdapterStandIn = require('../stubs/parse-push-adapter');

const APP_ID = 'freestrangervideo';
const CLIENT_KEY = 'freestrangervideo-client';
const MASTER_KEY = 'freestrangervideo-master';
const HOST = '127.0.0.1';
const PORT = 1337;
const LIVE_QUERY_PORT = 9434;
const SERVER_URL = `http://${HOST}:${PORT}/parse`;
const DATABASE_URI = process.env.DATABASE_URI || `postgres://postgres@${HOST}:5432/freestrangervideo`;

/** Every class has open class-level permissions. */
const CLP = {
  find: { '*': true },
  get: { '*': true },
  count: { '*': true },
  create: { '*': true },
  update: { '*': true },
  delete: { '*': true },
  addField: { '*': true },
};

const str = { type: 'String' };
const file = { type: 'File' };
const pointer = targetClass => ({ type: 'Pointer', targetClass });

/** The fields the app reads, writes or queries, per class. */
const SCHEMA = {
  _User: {
    firstname: str, lastname: str, bio: str, avatar: file, avatar_thumb: file, cover: file,
    installation: pointer('_Installation'), lastActive: { type: 'Date' }, online: str,
    age: { type: 'Number' }, birthday: { type: 'Date' }, gender: str, nationality: str,
    city: str, street: str, street2: str, zipcode: str, state: str, country: str, phone: str,
    emails: str, completed: str, account_type: str, account_number: { type: 'Number' },
    balance: { type: 'Number' },
  },
  _Installation: { user: pointer('_User') },
  posts: {
    text: str, place: str, author: pointer('_User'), hider: pointer('_User'), hidden: str,
    image: file, edited: str,
  },
  comments: { text: str, author: pointer('_User'), post: pointer('posts') },
  follow: { following: str, fromUser: pointer('_User'), toUser: pointer('_User') },
  like: { post: pointer('posts'), author: pointer('_User') },
  notifications: {
    author: pointer('_User'), toAuthor: pointer('_User'), post: pointer('posts'), notiType: str,
    postImage: file,
  },
  reports: {
    post: pointer('posts'), author: pointer('_User'), toAuthor: pointer('_User'),
    repportType: str, mediaImage: file,
  },
  Message: {
    fromUserId: pointer('_User'), toUserId: pointer('_User'), text: str, read: str, image: file,
  },
  MessageList: {
    fromUserId: pointer('_User'), toUserId: pointer('_User'), text: str, read: str, image: file,
  },
};

/** Calls the schema REST API with the master key. */
async function schemaRequest(method, className, body) {
  const response = await fetch(`${SERVER_URL}/schemas/${className}`, {
    method,
    headers: {
      'X-Parse-Application-Id': APP_ID,
      'X-Parse-Master-Key': MASTER_KEY,
      'Content-Type': 'application/json',
    },
    body: body && JSON.stringify(body),
  });
  const json = await response.json();
  if (!response.ok) {
    throw new Error(`${method} schemas/${className}: ${JSON.stringify(json)}`);
  }
  return json;
}

/** Creates each class, adds the fields it lacks and opens its class-level permissions. */
async function applySchema() {
  const existing = {};
  for (const current of (await schemaRequest('GET', '')).results) {
    existing[current.className] = current.fields;
  }
  for (const [className, fields] of Object.entries(SCHEMA)) {
    const current = existing[className];
    const missing = {};
    for (const [name, field] of Object.entries(fields)) {
      if (!current || !current[name]) {
        missing[name] = field;
      }
    }
    await schemaRequest(current ? 'PUT' : 'POST', className,
      { className, fields: missing, classLevelPermissions: CLP });
  }
}

async function main() {
  const server = new ParseServer({
    appId: APP_ID,
    clientKey: CLIENT_KEY,
    masterKey: MASTER_KEY,
    databaseURI: DATABASE_URI,
    serverURL: SERVER_URL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'parse' }),
    push: { adapter: new PushAdapterStandIn() },
    liveQuery: { classNames: ['Message', 'MessageList'] },
    directAccess: false,
    enforcePrivateUsers: false,
    logLevel: 'error',
  });
  await server.start();

  const app = express();
  app.use('/parse', server.app);
  await new Promise((resolve, reject) =>
    app.listen(PORT, HOST, error => (error ? reject(error) : resolve())));

  await applySchema();

  const liveQueryHttp = http.createServer();
  await new Promise((resolve, reject) =>
    liveQueryHttp.listen(LIVE_QUERY_PORT, HOST, resolve).on('error', reject));
  await ParseServer.createLiveQueryServer(liveQueryHttp,
    { appId: APP_ID, masterKey: MASTER_KEY, serverURL: SERVER_URL, logLevel: 'ERROR' });
}

main().catch(error => {
  console.error(error);
  process.exit(1);
});
