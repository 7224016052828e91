#!/usr/bin/env bash
# Starts the stand-in web service and opens the app (MainActivity) on the Robolectric host; prints the texts on
# the screen and writes target/screenshot.png. The service is stopped afterwards.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/standin.sh start target/standin
trap 'bash scripts/standin.sh stop target/standin' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
