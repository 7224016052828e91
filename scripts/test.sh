#!/usr/bin/env bash
# Builds the app, starts the stand-in web service, runs the tests, and stops the service.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/standin.sh start target/standin
trap 'bash scripts/standin.sh stop target/standin' EXIT
mvn -B test "$@"
