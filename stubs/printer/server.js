#!/usr/bin/env node
// Stand-in for a network ESC/POS receipt printer (raw TCP, port 9100), which can't be had here.
// For local runs and tests only: it listens on 127.0.0.1 and saves the bytes of each print job, one
// file a connection, as job-N.bin in the output folder. Node built-ins only.
//
// Start:   node stubs/printer/server.js [PORT] [OUT_DIR]      (default 9100 and target/printer-jobs)
'use strict';
const net = require('net');
const fs = require('fs');
const path = require('path');

const PORT = Number(process.argv[2] || 9100);
const OUT = process.argv[3] || path.join('target', 'printer-jobs');
fs.mkdirSync(OUT, { recursive: true });
let jobs = 0;

const server = net.createServer((socket) => {
  const chunks = [];
  socket.on('data', (chunk) => chunks.push(chunk));
  socket.on('error', () => {});
  socket.on('close', () => {
    if (chunks.length === 0) return; // a connection test, not a print job
    const file = path.join(OUT, `job-${++jobs}.bin`);
    // Written under another name first, so a reader never sees a half-written job.
    fs.writeFileSync(`${file}.part`, Buffer.concat(chunks));
    fs.renameSync(`${file}.part`, file);
    console.log(`printed ${file}`);
  });
});
server.listen(PORT, '127.0.0.1', () => console.log(`printer stand-in listening on 127.0.0.1:${server.address().port}`));
