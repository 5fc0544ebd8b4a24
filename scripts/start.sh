#!/usr/bin/env bash
# Starts the app: the transfer server stand-in on a copy of stubs/server/sample, then MainActivity
# under Robolectric through StartExample, binding the device id given (default: demo).
cd "$(dirname "$0")/.."
data=$(mktemp -d)
cp -r stubs/server/sample/. "$data"
java stubs/server/transfer/TransferServer.java "$data" &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=StartExample -Ddevice="${1:-demo}" 2>&1 | grep -v 'WARN: Android SDK'
